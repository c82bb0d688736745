/*
 * Holds static helpers for the push flow. One tests for null or whitespace-only strings. One logs
 * the calling thread and starts the tag-and-alias service in alias-only mode. One turns a tapped
 * notification's message type into an Activity launch or a Meiqia call.
 */
package com.synolix.defenghui.jpush;

import android.content.Context;
import android.content.Intent;

import com.synolix.defenghui.bean.NotificationDto;
import com.synolix.defenghui.ui.message.MessageListActivity;
import com.synolix.defenghui.ui.orderlist.OrderDetailActivity;
import com.synolix.defenghui.utils.Utils;

import org.xutils.common.util.LogUtil;

public class JpushUtil {

    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        }
        if (str.length() == 0) {
            return true;
        }
        // Catches whitespace-only text, e.g. "  " has length 2 but trims to length 0, so it counts
        // as empty.
        if (str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    public static void checkJpushSettingsStatus(Context context, Object... data) {

        LogUtil.d("开始Jpush的设置");
        LogUtil.d("1.当前线程("
                + context.getClass().getSimpleName()
                + "所在主线程)："
                + Thread.currentThread().toString() + ", ThreadId:" + Thread.currentThread().getId());

        // The flags are fixed to tag false and alias true, so only the service's alias branch runs
        // and data[0] must be the alias string.
        MyJpushSetTagOrAliasService.startJpushService(context, false, true, data);

    }

    public static void dealPush(Context context, NotificationDto dto) {
        // Each comparison is made on the constant, so a null messageType falls through to the
        // final log branch instead of throwing.
        if (Receiver.TYPE_ACCOUNT.equals(dto.messageType)) { //账户消息
            Intent intent = new Intent(context, MessageListActivity.class);
            intent.putExtra("INTENT_EXTRA_ID", Receiver.TYPE_ACCOUNT);
            intent.putExtra("INTENT_EXTRA_TITLE", "账户消息");
            // NEW_TASK is required because the context may be a receiver's context with no
            // Activity task; CLEAR_TOP closes screens above an existing instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (Receiver.TYPE_ORDER.equals(dto.messageType)) {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            // orderId must be a decimal long string; null or non-numeric text throws
            // NumberFormatException, which nothing here catches.
            intent.putExtra("INTENT_EXTRA_ID", Long.parseLong(dto.orderId));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (Receiver.TYPE_SYSTEM.equals(dto.messageType)) {
            Intent intent = new Intent(context, MessageListActivity.class);
            intent.putExtra("INTENT_EXTRA_ID", Receiver.TYPE_SYSTEM);
            intent.putExtra("INTENT_EXTRA_TITLE", "系统消息");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (Receiver.TYPE_MEIQIA.equals(dto.messageType)) {
            Utils.toMeiqia(context, null);
        } else {
            // An unknown type is only logged, and no screen opens.
            LogUtil.e("未知的messageType");
        }
    }

}
