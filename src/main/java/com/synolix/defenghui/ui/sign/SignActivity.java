/*
 * Daily check-in screen: it shows the points held in LoginInfoHelper and sends a PUT to the sign
 * endpoint when the button is tapped. ActionCallBack parses the reply as an Integer. On business
 * success that number becomes the new balance, both in LoginInfoHelper and on screen. Only the
 * success path is handled in this class.
 */
package com.synolix.defenghui.ui.sign;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.utils.LoginInfoHelper;

import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 每日签到：签到成功后显示并保存新的积分余额；已签到等失败原因由服务端消息提示
 */
public class SignActivity extends BaseActivity {

    @ViewInject(R.id.tv_sign_point)
    TextView mTvPoint;
    @ViewInject(R.id.btn_sign)
    Button mBtnSign;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("每日签到");
    }

    @Override
    protected void initData() {
        // getPoint() gives -1 when points have not been set in this run, so the screen can show -1
        // until a check-in or another fetch sets them.
        mTvPoint.setText(LoginInfoHelper.getInstance().getPoint() + "");
    }

    @Override
    protected void initListener() {
        mBtnSign.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign:
                sign();
                break;
        }
    }

    public void sign() {
        RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/shop-site/api/customer/sign");
        x.http().request(HttpMethod.PUT, params, new ActionCallBack<Integer>(this, Integer.class) {
            @Override
            public void onBizSuccess(Integer point) {
                // Held in memory only: writeUserInfoToCache does not store points, so this value
                // lasts for the current run.
                LoginInfoHelper.getInstance().setPoint(point);
                mTvPoint.setText(point + "");
                toast("签到成功");
            }
        });
    }
}
