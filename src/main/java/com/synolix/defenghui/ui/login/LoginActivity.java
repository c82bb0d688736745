/*
 * Login screen for phone and WeChat sign-in. The verify button checks the number, requests an SMS
 * code and starts a countdown on success. The login button sends the number, code and optional
 * invite code; on success it caches the user through cacheUser, opens MainActivity and finishes.
 * The WeChat button checks that the app is installed and supports the API, then registers and
 * sends an authorization request. Its outcome is not handled here but by LoginReceiver, which is
 * registered in initData, unregistered in onDestroy, and opens MainActivity on any broadcast
 * carrying its class-name action.
 */
package com.synolix.defenghui.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.UserInfo;
import com.synolix.defenghui.bean.entity.UserPortrait;
import com.synolix.defenghui.ui.main.MainActivity;
import com.synolix.defenghui.utils.DbUtilsEx;
import com.synolix.defenghui.utils.LoginInfoHelper;
import com.synolix.defenghui.utils.Utils;
import com.synolix.defenghui.utils.ValidateUtil;
import com.synolix.defenghui.widget.TimerCountButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Random;

import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.llyt_header)
    LinearLayout mHeaderLayout;

    @ViewInject(R.id.edt_login_mobile)
    EditText mEdtMobile;
    @ViewInject(R.id.btn_login_verify)
    TimerCountButton mBtnVerify;
    @ViewInject(R.id.edt_login_verify)
    EditText mEdtVerify;
    @ViewInject(R.id.edt_login_invite)
    EditText mEdtInvite;

    @ViewInject(R.id.btn_login)
    Button mBtnLogin;
    @ViewInject(R.id.btn_login_wx)
    TextView mBtnLoginWx;

    /**
     * Static, so the instance outlives this activity and is reachable from other classes; it is
     * recreated on every WeChat button tap.
     */
    public static IWXAPI api;

    /**
     * Created with the activity; its registration in initData must be matched by the unregister in
     * onDestroy.
     */
    private LoginReceiver loginReceiver = new LoginReceiver();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        compat(mHeaderLayout);
    }

    @Override
    protected void initData() {
        // The action string is LoginReceiver's full class name, so only intents with exactly that
        // action reach it.
        IntentFilter intentFilter = new IntentFilter(LoginReceiver.class.getName());
        registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    protected void initListener() {
        mBtnVerify.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mBtnLoginWx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_verify:
                // 发送验证码
                String phone = mEdtMobile.getText().toString().trim();
                // An invalid number sends no request.
                if (!ValidateUtil.validateMobile(phone)) {
                    return;
                }

                RequestParams requestParams = new RequestParamsEx("https://dev.example/api/login/ph-code");
                requestParams.addQueryStringParameter("phoneNumber", phone);
                // The Integer body is not used. Only business success starts the countdown at 60
                // and moves focus to the code field.
                x.http().get(requestParams, new ActionCallBack<Integer>(this, Integer.class) {
                    @Override
                    public void onBizSuccess(Integer response) {
                        // 开始计时
                        mBtnVerify.setTimer(60L);
                        mBtnVerify.startTimeCount();
                        // 设置焦点
                        mEdtVerify.requestFocus();
                    }
                });
                break;

            case R.id.btn_login:
                login();
                break;

            case R.id.btn_login_wx:
                // 通过WXAPIFactory工厂，获取IWXAPI的实例
                api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
                // 检查是否安装微信
                boolean isWXInstalled = api.isWXAppInstalled();
                // Installation is checked before API support, and both checks must pass before
                // registerApp and sendReq run.
                if (!isWXInstalled) {
                    toast("请先安装微信应用");
                    return;
                }
                // 检查是否支持微信API
                boolean isWXSupported = api.isWXAppSupportAPI();
                if (!isWXSupported) {
                    toast("请先更新微信应用");
                    return;
                }
                // 将该app注册到微信 注册到微信
                api.registerApp("YOUR_WECHAT_APP_ID");

                // snsapi_userinfo asks for profile access; state is a fixed string that the WeChat
                // SDK returns with the response.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                break;
        }
    }

    /**
     * Validates in order: mobile number, then a non-empty SMS code. The first failure returns
     * without sending anything.
     */
    public void login() {
        String phone = mEdtMobile.getText().toString().trim();

        // 筛选输入的手机号码
        if (!ValidateUtil.validateMobile(phone)) {
            return;
        }

        String verify = mEdtVerify.getText().toString().trim();

        if (TextUtils.isEmpty(verify)) {
            toast("请输入短信验证码");
            return;
        }

        String inviteCode = mEdtInvite.getText().toString().trim();
        // An empty invite code is replaced by null rather than sent as an empty string.
        if (inviteCode.isEmpty()) {
            inviteCode = null;
        }

        RequestParams requestParams = new RequestParamsEx("https://dev.example/api/login/ph-login");
        requestParams.addQueryStringParameter("phoneNumber", phone);
        requestParams.addQueryStringParameter("verificationCode", verify);
        requestParams.addQueryStringParameter("inviteCode", inviteCode);

        // cacheUser runs before the jump to MainActivity, and finish() removes this screen so Back
        // does not return to login.
        x.http().get(requestParams, new ActionCallBack<UserInfo>(this, UserInfo.class) {
            @Override
            public void onBizSuccess(UserInfo response) {
                cacheUser(mContext, response);

                // 跳转页面
                toActivityHorizontal(MainActivity.class);
                finish();
            }
        });
    }

    /**
     * 缓存登录用户的信息（手机号登录和微信登录共用）
     */
    public static void cacheUser(Context context, UserInfo response) {
        // 保存基本信息
        Utils.setJpushAndMeiqia(context, response);
        /*
        write cache
         */
        LoginInfoHelper.getInstance().setUserId(response.getCustomerId());
        // The cached user name is the phone number.
        LoginInfoHelper.getInstance().setUserName(response.getPhoneNumber());
        // Reuses a stored portrait for this customer id when getPortrait returns one. Otherwise it
        // draws an index from 0 to 7 with nextInt(8), e.g. 3, and passes that same index to
        // getRandomAvatar for both the cached avatar and the saved UserPortrait.
        String avatar = Utils.getPortrait(response.getCustomerId());
        if (avatar != null) {
            LoginInfoHelper.getInstance().setAvatar_weixin(avatar);
        } else {
            int portraitIndex = new Random().nextInt(8);
            LoginInfoHelper.getInstance().setAvatar_weixin(Utils.getRandomAvatar(portraitIndex));
            // A failed save only prints the trace; the cached avatar has already been set.
            try {
                DbUtilsEx.getInstance().save(new UserPortrait(response.getCustomerId(), Utils.getRandomAvatar(portraitIndex)));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        LoginInfoHelper.getInstance().setInviteCode(response.getInvitecode()); // 登录账号 邀请码
        LoginInfoHelper.getInstance().setDeviceInfo(response.getDeviceInfo()); // 登录账号 信息
        LoginInfoHelper.getInstance().setSaleMan(response.getFatherAdminUserName()); // 登录账号 销售经理
        LoginInfoHelper.getInstance().setSaleManId(response.getFatherAdminUserId()); // 登录账号 销售经理ID
        // A null login type is cached as null instead of calling getFriendlyType.
        LoginInfoHelper.getInstance().setLoginType(response.getLoginType() != null ? response.getLoginType().getFriendlyType() : null); // 登录账号 登录类型（手机号或者微信号）
        // Runs after every setter above, so it is the last step of each call.
        LoginInfoHelper.getInstance().writeUserInfoToCache();
    }

    /**
     * 登陆消息回调类
     */
    public class LoginReceiver extends BroadcastReceiver {

        /**
         * Any matching broadcast, whatever its extras, opens MainActivity and closes the login
         * screen.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            toActivityHorizontal(MainActivity.class);
            finish();
        }
    }

    /**
     * Pairs with registerReceiver in initData; without it the receiver would stay registered
     * against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        // 注销登陆广播接收类
        unregisterReceiver(loginReceiver);

        super.onDestroy();
    }
}
