/*
 * Receives WeChat SDK callbacks through handleIntent, both on creation and on each new intent, and
 * reacts only to responses. Any error code shows a toast for cancel or failure and finishes. A
 * successful auth response has its code exchanged over HTTP for a UserInfo, which is cached
 * through LoginActivity and announced by broadcast. Any other successful response just finishes.
 */
package com.synolix.defenghui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.IBaseView;
import com.synolix.defenghui.bean.UserInfo;
import com.synolix.defenghui.ui.login.LoginActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xutils.x;


/**
 * 微信回调：登录授权成功后用code换取用户信息并缓存，通知登录页跳转；分享等其他回调直接关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, IBaseView {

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
        // setIntent keeps getIntent in step with the intent being handled, since this activity may
        // be reused for a later callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                toast("已取消");
            } else {
                // errStr may be empty, so a generic failure text takes its place.
                toast(!TextUtils.isEmpty(resp.errStr) ? resp.errStr : "微信操作失败");
            }
            finish();
            return;
        }
        if (resp instanceof SendAuth.Resp) {
            wxLogin(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    /**
     * 用授权code登录，成功后缓存用户信息（与手机号登录相同）并通知LoginActivity
     */
    public void wxLogin(String code) {
        RequestParamsEx params = new RequestParamsEx("https://dev.example/api/login/wx-login");
        params.addQueryStringParameter("code", code);
        x.http().get(params, new ActionCallBack<UserInfo>(this, UserInfo.class) {
            @Override
            public void onBizSuccess(UserInfo response) {
                LoginActivity.cacheUser(WXEntryActivity.this, response);

                // LoginActivity收到后进入首页并关闭自己
                sendBroadcast(new Intent(LoginActivity.LoginReceiver.class.getName()));
            }

            // Finishing here rather than in onBizSuccess closes the activity whatever the
            // request's outcome, as xUtils calls onFinished last in every case.
            @Override
            public void onFinished() {
                super.onFinished();
                finish();
            }
        });
    }

    @Override
    public void toast(String message) {
        // The application context keeps the toast usable after this activity finishes, which
        // onResp does right after showing it.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
