package com.synolix.defenghui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnClientInfoCallback;
import com.synolix.defenghui.bean.PayBean;
import com.synolix.defenghui.bean.PayType;
import com.synolix.defenghui.bean.UserInfo;
import com.synolix.defenghui.bean.bus.PayResultEvent;
import com.synolix.defenghui.bean.entity.UserPortrait;
import com.synolix.defenghui.jpush.JpushUtil;
import com.synolix.defenghui.ui.meiqia.CustomizedMQConversationActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

public class Utils {

    /**
     * Two decimals, rounded half up; null gives "0.00". For example 12.5 gives "12.50".
     */
    public static String setScale(BigDecimal value) {
        if (value == null) {
            return "0.00";
        }
        return value.setScale(2, RoundingMode.HALF_UP).toString();
    }

    /**
     * As setScale, without the sign. For example -5 gives "5.00".
     */
    public static String setScaleAbs(BigDecimal value) {
        return setScale(value == null ? null : value.abs());
    }

    /**
     * Seconds as "m分s秒", with hours in front when there are any: 3725 gives "1小时2分5秒".
     */
    public static String formatTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int rest = seconds % 60;
        String time = minutes + "分" + rest + "秒";
        return hours > 0 ? hours + "小时" + time : time;
    }

    /**
     * Hides the middle four digits of a mobile number: 13812345678 gives 138****5678.
     */
    public static String handlePhoneNumber(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Gives each tab of the TabLayout the left and right margins (dp), so the indicator under a tab
     * is narrower than an equal share of the width.
     */
    public static void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        int left = DensityUtil.dip2px(tabLayout.getContext(), leftDip);
        int right = DensityUtil.dip2px(tabLayout.getContext(), rightDip);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tabView.setLayoutParams(params);
        }
    }

    /**
     * Invoice status code: PENDING 待开票, ISSUED 已开票, REJECTED 已驳回; any other code is shown
     * as is.
     */
    public static String getInvoiceStatus(String status) {
        if ("PENDING".equals(status)) {
            return "待开票";
        } else if ("ISSUED".equals(status)) {
            return "已开票";
        } else if ("REJECTED".equals(status)) {
            return "已驳回";
        }
        return status != null ? status : "";
    }

    /**
     * Text colour (a colour value) for an invoice status code.
     */
    public static int getInvoiceColor(String status) {
        if ("PENDING".equals(status)) {
            return Color.parseColor("#FF8F00");
        } else if ("ISSUED".equals(status)) {
            return Color.parseColor("#43A047");
        } else if ("REJECTED".equals(status)) {
            return Color.parseColor("#E53935");
        }
        return Color.parseColor("#999999");
    }

    /**
     * Avatar name for index 0..7. No such image exists, so the portrait shows ImageUtil's
     * placeholder.
     */
    public static String getRandomAvatar(int index) {
        return "avatar_" + index;
    }

    /**
     * The avatar stored for this customer (UserPortrait), or null.
     */
    public static String getPortrait(Long customerId) {
        if (customerId == null) {
            return null;
        }
        try {
            UserPortrait portrait = DbUtilsEx.getInstance().selector(UserPortrait.class)
                    .where("customerId", "=", customerId).findFirst();
            return portrait != null ? portrait.getPortrait() : null;
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens customer service. A non-null preSendText is sent as the first message.
     */
    public static void toMeiqia(Context context, String preSendText) {
        Intent intent = new Intent(context, CustomizedMQConversationActivity.class);
        if (preSendText != null) {
            intent.putExtra("preSendText", preSendText);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * After login: binds the push alias (the user's deviceInfo; blank falls back to the IMEI) and
     * tells customer service who the user is.
     */
    public static void setJpushAndMeiqia(Context context, UserInfo userInfo) {
        JpushUtil.checkJpushSettingsStatus(context, userInfo.getDeviceInfo());

        Map<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", userInfo.getName() != null ? userInfo.getName() : userInfo.getPhoneNumber());
        clientInfo.put("tel", userInfo.getPhoneNumber());
        MQManager.getInstance(context).setClientInfo(clientInfo, new OnClientInfoCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtil.e("Meiqia client info failed: " + code + " " + message);
            }
        });
    }

    /**
     * Hands a prepared payment to the payer of its gateway. WeChat answers in
     * wxapi.WXPayEntryActivity; Alipay answers here with a PayResultEvent (0 paid, 1 failed, 2
     * cancelled) and a toast; the wallet has already paid on the server.
     *
     * @param payBean WeChat's prepay data (WXPAY_GATEWAY only)
     * @param data    Alipay's order string (ALIPAY_GATEWAY only)
     */
    public static void pay(final Activity activity, PayBean payBean, String type, final String data) {
        if (PayType.WXPAY_GATEWAY.equals(type)) {
            if (payBean == null) {
                payFinished(activity, 1);
                return;
            }
            PayReq req = new PayReq();
            req.appId = payBean.getAppId();
            req.partnerId = payBean.getPartnerId();
            req.prepayId = payBean.getPrepayId();
            req.packageValue = payBean.getPackageValue();
            req.nonceStr = payBean.getNonceStr();
            req.timeStamp = payBean.getTimeStamp();
            req.sign = payBean.getSign();
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
            api.sendReq(req);
        } else if (PayType.ALIPAY_GATEWAY.equals(type)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> result = new PayTask(activity).payV2(data, true);
                    String resultStatus = result != null ? result.get("resultStatus") : null;
                    final int status = "9000".equals(resultStatus) ? 0 : "6001".equals(resultStatus) ? 2 : 1;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            payFinished(activity, status);
                        }
                    });
                }
            }).start();
        } else {
            EventBus.getDefault().post(new PayResultEvent(0));
        }
    }

    private static void payFinished(Context context, int status) {
        Toast.makeText(context, status == 0 ? "支付成功" : status == 2 ? "支付取消" : "支付失败", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new PayResultEvent(status));
    }
}
