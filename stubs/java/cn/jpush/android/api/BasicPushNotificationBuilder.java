/* Stand-in for the JPush client's BasicPushNotificationBuilder: the icon and defaults of push
 * notifications, kept as given. */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
