/* Stand-in for the JPush client's JPushInterface: no push service here; it keeps what it is given (debug
 * mode, initialised, notification builders, stopped/resumed, alias, tags) in statics and answers the
 * callback forms of setAlias/setTags with responseCode 0 on the main thread. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static boolean debugMode;
    private static boolean initialised;
    private static boolean pushStopped;
    private static BasicPushNotificationBuilder defaultBuilder;
    private static final SparseArray<BasicPushNotificationBuilder> builders = new SparseArray<>();
    private static String alias;
    private static Set<String> tags;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialised = true;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /**
     * The stand-in shows no notifications, so there is nothing to clear.
     */
    public static void clearAllNotifications(Context context) {
    }

    /**
     * Not in JPush's API: the alias the device is registered under now (what a push to that alias reaches).
     */
    public static String currentAlias() {
        return alias;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        answer(callback, newAlias, null);
    }

    public static void setTags(Context context, Set<String> newTags, final TagAliasCallback callback) {
        tags = newTags == null ? null : new HashSet<>(newTags);
        answer(callback, null, tags);
    }

    private static void answer(final TagAliasCallback callback, final String resultAlias, final Set<String> resultTags) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, resultAlias, resultTags);
            }
        });
    }
}
