/*
 * Acts only when the user opens a notification; the other hooks are left empty. The JSON extra is
 * parsed into a NotificationDto. If the app is in the foreground, JpushUtil.dealPush handles it at
 * once; otherwise WelcomeActivity starts with the DTO attached. The type constants are the values
 * dealPush matches against messageType.
 */
package com.synolix.defenghui.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synolix.defenghui.bean.NotificationDto;
import com.synolix.defenghui.ui.welcome.WelcomeActivity;
import com.synolix.defenghui.utils.ApplicationUtil;

/**
 * 自定义接收器
 */
public final class Receiver extends MyReceiver {

    /**
     * Compared with NotificationDto.messageType in JpushUtil.dealPush; e.g. "2" opens
     * OrderDetailActivity with the parsed orderId.
     */
    public static final String TYPE_ACCOUNT = "1";
    public static final String TYPE_ORDER = "2";
    public static final String TYPE_SYSTEM = "3";
    public static final String TYPE_MEIQIA = "4";
    private Gson gson;


    @Override
    protected void onOpenNotification(Context context, Bundle bundle) {
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        // Gson is created on first use and reused if the same receiver instance handles another
        // opened notification.
        if (gson == null)
            gson = new GsonBuilder().create();
        NotificationDto dto = gson.fromJson(extra, NotificationDto.class);

        if (!ApplicationUtil.isAppIsInBackground(context)) {
            JpushUtil.dealPush(context, dto);
        } else {
            Intent i = new Intent(context, WelcomeActivity.class);
            // The DTO travels under the "bundle" key, and putExtra compiles only because
            // NotificationDto is Serializable or Parcelable.
            i.putExtra("bundle", dto);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
    }

    @Override
    protected void onGetRegistrationId(String registrationId) {
    }

    @Override
    protected void onReceiveMessage(Context context, Bundle bundle) {
    }

    @Override
    protected void onReceiveNotification(Context context, Bundle bundle) {
    }

    @Override
    protected void onRichpushCallback(Context context, Bundle bundle) {
    }

    @Override
    protected void onConnectionChange(boolean connected) {
    }

    @Override
    protected void onOtherOccur(String occur) {
    }

}
