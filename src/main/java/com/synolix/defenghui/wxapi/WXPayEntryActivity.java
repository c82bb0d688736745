/*
 * Turns a WeChat pay response into a PayResultEvent posted on the default EventBus, with a toast
 * for each outcome. Responses of any other type post nothing, and every response finishes the
 * activity.
 */
package com.synolix.defenghui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.synolix.defenghui.bean.bus.PayResultEvent;
import com.synolix.defenghui.utils.ToastUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调：发出PayResultEvent（0 成功，1 失败，2 取消），提示后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the latest callback intent before handing that intent to the
        // SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int status;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                status = 0;
                ToastUtil.showToast("支付成功");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                status = 2;
                ToastUtil.showToast("支付取消");
            } else {
                status = 1;
                ToastUtil.showToast("支付失败");
            }
            EventBus.getDefault().post(new PayResultEvent(status));
        }
        // Finishing sits outside the type check, so a response that is not a payment does not
        // leave this screen open.
        finish();
    }
}
