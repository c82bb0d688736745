/*
 * Shows the outcome of a payment from two intent extras: a success flag, which defaults to true
 * when absent, and a failure message. Success shows the success icon with a fixed hint to check
 * the order detail; failure shows the fail icon with the passed message.
 */
package com.synolix.defenghui.ui.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

public class PayResultActivity extends BaseActivity {
    @ViewInject(R.id.iv_pay_result)
    ImageView mImageView;
    @ViewInject(R.id.tv_pay_result)
    TextView mTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("提示");
    }

    @Override
    protected void initData() {
        boolean isSuccess = getIntent().getBooleanExtra("INTENT_EXTRA_ID", true);
        String message = getIntent().getStringExtra("INTENT_EXTRA_TITLE");
        if (isSuccess) {
            mImageView.setImageResource(R.drawable.ic_pay_success);
            mTextView.setText("可返回订单详情查看！");
        } else {
            mImageView.setImageResource(R.drawable.ic_pay_fail);
            // The message is used only on failure and is passed straight to setText, so a missing
            // extra gives null here.
            mTextView.setText(message);
        }
    }

    @Override
    protected void initListener() {

    }


    @Override
    public void onClick(View v) {

    }
}
