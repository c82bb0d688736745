/*
 * Receives JPush broadcasts and routes each one by its action string to exactly one abstract hook,
 * so subclasses only supply behaviour. Before routing, every extra is logged through printBundle.
 * printBundle reads known keys with their proper types and expands the JSON extra into one line
 * per field. Only the custom-message hook runs inside a try-catch; exceptions from the other hooks
 * leave onReceive.
 */
package com.synolix.defenghui.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 自定义接收器
 */
public abstract class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // The bundle is logged before dispatch, so printBundle runs for every broadcast, including
        // actions with no matching branch.
        LogUtil.d("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            LogUtil.d("[MyReceiver] 接收Registration Id : " + regId);
            // This hook gets only the id string, not the context or bundle.
            onGetRegistrationId(regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtil.d("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            try {
                // A subclass exception while handling a custom message is logged, not rethrown, so
                // the broadcast still completes.
                onReceiveMessage(context, bundle);
            } catch (Exception e) {
                LogUtil.e("push时onReceiveMessage报错", e);
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtil.d("[MyReceiver] 接收到推送下来的通知," +
                    "通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

            onReceiveNotification(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtil.d("[MyReceiver] 用户点击打开了通知");
            onOpenNotification(context, bundle);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            LogUtil.d("[MyReceiver] 用户收到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            onRichpushCallback(context, bundle);

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {

            // A missing connection extra counts as disconnected.
            boolean connected =
                    intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);

            LogUtil.w("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            onConnectionChange(connected);
        } else {
            LogUtil.d("[MyReceiver] Unhandled intent - " + intent.getAction());
            // Any other action, including a null one, reaches this hook, because the equals calls
            // above are made on the constant strings.
            onOtherOccur(intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                // The notification id and connection flag are not strings, so they are read with
                // typed getters; getString would give null for them.
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra is skipped with an info log, and no JSON parse is attempted.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    LogUtil.i("This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each top-level JSON field gets its own line, e.g. {"orderId":"7"} gives
                        // key:cn.jpush.android.EXTRA, value: [orderId - 7].
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and the other keys still print; lines already added
                    // for this extra stay in the output.
                    LogUtil.e("Get message extra JSON error!");
                }

            } else {
                // Every remaining key is read as a String, so non-string values print as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 获取 RegistrationId
    protected abstract void onGetRegistrationId(String registrationId);

    // 接收到自定义消息
    protected abstract void onReceiveMessage(Context context, Bundle bundle);

    // 接收到推送下来的通知
    protected abstract void onReceiveNotification(Context context, Bundle bundle);

    // 点击打开通知
    protected abstract void onOpenNotification(Context context, Bundle bundle);

    // 收到RICH PUSH CALLBACK
    protected abstract void onRichpushCallback(Context context, Bundle bundle);

    // 收到 连接改变
    protected abstract void onConnectionChange(boolean connected);

    // 其他事件
    protected abstract void onOtherOccur(String occur);
}
