/*
 * Splash screen that waits 2000 ms, checks storage permission on Android 6.0 and up, then routes
 * onward. permissionContinue goes to refreshLoginInfo when logged in. Otherwise it opens
 * GuideActivity on first launch or LoginActivity. refreshLoginInfo fetches user info with the
 * stored id, sign and token. Success opens MainActivity with any NotificationDto passed on under
 * KEY_BUNDLE, and failure opens login.
 */
package com.synolix.defenghui.ui.welcome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.NotificationDto;
import com.synolix.defenghui.bean.UserInfo;
import com.synolix.defenghui.ui.login.LoginActivity;
import com.synolix.defenghui.ui.main.MainActivity;
import com.synolix.defenghui.utils.LoginInfoHelper;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class WelcomeActivity extends BaseActivity {
    /**
     * Extra key read from the incoming intent and reused unchanged on the MainActivity intent.
     */
    public static final String KEY_BUNDLE="bundle";
    private Handler mHandler = new Handler();
    @Override
    protected int getLayoutId() {
        // Sets the fullscreen window flags as a side effect before returning the layout id.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_welcome;
    }

    @Override
    protected void initTitleBar() {

    }


    @Override
    protected void initData() {
        // Keeps the splash visible for 2000 ms before checking permission and moving on; leaving
        // the splash first cancels this in onDestroy.
        mHandler.postDelayed(new Runnable() {
            /**
             * 设置暂停后跳转
             */

            @Override
            public void run() {
                /** update for Android M (检查权限，无权限申请权限，权限处理中直接跳转到首页) */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android6.0以上判断是否有存储权限
                    // Only WRITE_EXTERNAL_STORAGE is checked; if it is already granted, routing
                    // continues at once.
                    if (ContextCompat.checkSelfPermission(WelcomeActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The answer arrives in onRequestPermissionsResult under
                        // WRITE_EXTERNAL_STORAGE_CODE.
                        ActivityCompat.requestPermissions(WelcomeActivity.this
                                , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                , WRITE_EXTERNAL_STORAGE_CODE);
                    } else {
                        permissionContinue();
                    }
                } else {
                    permissionContinue();
                }
            }
        }, 2000);
    }


    /**
     * Request code matched in onRequestPermissionsResult to resume routing.
     */
    public static final int WRITE_EXTERNAL_STORAGE_CODE = 123;

    public void permissionContinue() {
        // The logged-in branch does not finish here; the request callbacks in refreshLoginInfo
        // close the splash.
        if (LoginInfoHelper.isLogin()) {
            //进入主界面前，刷新一次用户信息
            refreshLoginInfo();
        } else {
            if (spUtil.isFirstIn()) {
                // The flag is cleared before leaving, so the guide appears once and later launches
                // without a login go to LoginActivity.
                spUtil.saveFirstInFlag(false);
                toActivityHorizontal(GuideActivity.class);
            } else {
                toActivityHorizontal(LoginActivity.class);
            }
            finish();
        }
    }

    public void refreshLoginInfo() {
        Long id = LoginInfoHelper.getInstance().getUserId();
        String sign = LoginInfoHelper.getInstance().getSign();
        String token = LoginInfoHelper.getInstance().getToken();


        RequestParams requestParams = new RequestParamsEx("https://dev.example/deft-site/login/user-p");
        requestParams.addQueryStringParameter("customerId", String.valueOf(id));
        requestParams.addQueryStringParameter("sign", sign);
        requestParams.addQueryStringParameter("token", token);
        x.http().get(requestParams, new ActionCallBack<UserInfo>(this,UserInfo.class) {

            @Override
            public void onBizSuccess(UserInfo userInfo) {
                //登录成功，转到主页
                //将推送过来的数据携带过去
                Intent intent=new Intent(mContext,MainActivity.class);
                // The notification payload is forwarded only when the launching intent carried
                // one.
                if ((NotificationDto) getIntent().getSerializableExtra(KEY_BUNDLE)!=null){
                    intent.putExtra(KEY_BUNDLE, (NotificationDto) getIntent().getSerializableExtra(KEY_BUNDLE));
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void onBizFailure(String message) {
                // Any business failure of the refresh sends the user to login and closes the
                // splash.
                toActivityHorizontal(LoginActivity.class);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, including the delayed routing
        // runnable.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case WRITE_EXTERNAL_STORAGE_CODE:
                // Routing continues whatever the user chose; grantResults is not checked, so a
                // denial still moves on.
                permissionContinue();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
