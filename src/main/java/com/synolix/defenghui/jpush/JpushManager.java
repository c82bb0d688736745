/*
 * Wraps the JPush SDK in a lazily created singleton that keeps the application context for every
 * later SDK call. Push starts with initPush, which sets debug mode and initialises the SDK.
 * Delivery turns on with resumePush, which first installs a notification builder that uses sound,
 * vibration and lights. On logout, notifications are cleared and a blank alias goes through
 * JpushUtil to the background alias service.
 */
package com.synolix.defenghui.jpush;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import org.xutils.common.util.LogUtil;

public class JpushManager {

    /**
     * It is volatile so that a thread seeing a non-null instance in the unlocked check also sees
     * it fully constructed.
     */
    private static volatile JpushManager instance = null;

    public static JpushManager getInstance(Context context) {

        if (null == instance) {

            synchronized (JpushManager.class) {
                // The check runs again inside the lock because another thread may have created the
                // instance after the first check and before the lock was taken.
                if (null == instance) {
                    instance = new JpushManager(context);
                }
            }
        }

        return instance;
    }

    private JpushManager(Context context) {
        // Only the application context is kept, so an Activity passed in is not held alive, and
        // the context given to any later getInstance call is ignored.
        mContext = context.getApplicationContext();
    }

    private Context mContext = null;

    public void initPush(boolean isPushDebugModel) {
        JPushInterface.setDebugMode(isPushDebugModel);
        JPushInterface.init(mContext);
    }

    private static final int NOTIFICATION_FLAG_1 = 1;

    public void resumePush(int pushIcon) {

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mContext);
        /***只显示icon***/
        builder.statusBarDrawable = pushIcon;
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS; // 设置为铃声、震动、呼吸灯闪烁都要

        JPushInterface.setDefaultPushNotificationBuilder(builder);
        // The same builder is both the default and the one for builder id 1, so notifications
        // naming id 1 look like all others.
        JPushInterface.setPushNotificationBuilder(NOTIFICATION_FLAG_1, builder);

        LogUtil.i("JPush resume push");
        JPushInterface.resumePush(mContext);
    }

    /**
     * 退出登录-->Jpush相关设置
     */
    public void logout() {
        // 清除所有的notification
        clearAllNotifications();
        // 设置 JPUSH_ALIAS
        Object[] aliasData = {"", "JPUSH_ALIAS"};
        // The array itself is the varargs data; its blank alias makes the service use the IMEI.
        JpushUtil.checkJpushSettingsStatus(mContext, aliasData);
    }

    public void stopPush() {
        LogUtil.i("JPush stop push");
        JPushInterface.stopPush(mContext);
    }

    public void clearAllNotifications() {
        JPushInterface.clearAllNotifications(mContext);
    }
}
