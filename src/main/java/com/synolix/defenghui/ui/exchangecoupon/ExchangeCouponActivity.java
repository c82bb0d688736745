/*
 * Validates a redemption code typed by the user and sends it to the offer-code endpoint as a GET
 * query parameter. The button's click handler trims the input, rejects empty or overlong codes
 * with a toast, and calls exchange; after a successful business response the screen finishes with
 * RESULT_OK.
 */
package com.synolix.defenghui.ui.exchangecoupon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 兑换优惠券
 */
public class ExchangeCouponActivity extends BaseActivity {

    @ViewInject(R.id.edt_exchange)
    EditText mEditText;
    @ViewInject(R.id.btn_exchange)
    Button mBtnConfirm;

    // ---------------------------------------------------------------------------------
    // init

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("兑换优惠");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // The activity itself is the click listener, and onClick handles only this button without
        // checking the view id.
        mBtnConfirm.setOnClickListener(this);
    }

    // ---------------------------------------------------------------------------------
    // action

    @Override
    public void onClick(View v) {

        String offerCode = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(offerCode)) {
            toast("请输入兑换码");
            return;
        }
        // Length is checked after trimming: a code of exactly 20 characters passes, 21 is
        // rejected, and "  AB12  " is sent as "AB12".
        if (offerCode.length() > 20) {
            toast("最多可输入20字符");
            return;
        }
        exchange(offerCode);
    }

    // ---------------------------------------------------------------------------------
    // data

    public void exchange(String offerCode) {
        RequestParamsEx params = new RequestParamsEx("https://dev.example/deft-site/api/offer/code");
        params.addQueryStringParameter("offerCode", offerCode);

        x.http().get(params, new ActionCallBack<String>(this, String.class) {
            @Override
            public void onBizSuccess(String result) {

                // No failure handler is overridden here, so the screen only closes after a
                // successful response.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_coupon;
    }
}
