/*
 * Bottom-sheet dialog, opened from RechargeActivity, that tops up a balance by a given amount. It
 * reuses the order payment layout but shows only the Alipay and WeChat options, with Alipay
 * checked at start, and prints the amount after the currency sign. Pressing pay dismisses the
 * sheet and sends a PUT with the amount and gateway to the recharge endpoint. The reply is passed
 * straight to Utils.pay.
 */
package com.synolix.defenghui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.bean.PayBean;
import com.synolix.defenghui.ui.recharge.RechargeActivity;
import com.synolix.defenghui.utils.DensityUtil;
import com.synolix.defenghui.utils.Utils;

import org.xutils.http.HttpMethod;
import org.xutils.x;

public class PayDialog2 extends Dialog implements View.OnClickListener {
    /**
     * Typed as RechargeActivity and passed to each ActionCallBack as is, so no cast is needed.
     */
    private RechargeActivity mContext;

    private TextView mTvTitle;
    private RadioButton mRbWallet;
    private RadioButton mRbAliPay;
    private RadioButton mRbWxPay;
    private TextView mTvPrice;
    private Button mBtnConfirm;

    /**
     * Recharge amount as text; it is shown after the currency sign and sent unchanged as the
     * amount query parameter.
     */
    private String amount;

    public PayDialog2(RechargeActivity context, String amount) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        this.amount = amount;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setContentView(R.layout.dialog_pay);
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_pay_title);
        mRbWallet = (RadioButton) findViewById(R.id.rb_pay_wallet);
        mRbAliPay = (RadioButton) findViewById(R.id.rb_pay_ali);
        mRbWxPay = (RadioButton) findViewById(R.id.rb_pay_wx);
        mTvPrice = (TextView) findViewById(R.id.tv_pay_price);
        mBtnConfirm = (Button) findViewById(R.id.btn_pay);
    }

    /**
     * Initializing data
     */
    private void initData() {
        // The wallet option is never made visible here, so it keeps its layout visibility. Alipay
        // is checked so the pay button has a choice from the start.
        mRbAliPay.setVisibility(View.VISIBLE);
        mRbWxPay.setVisibility(View.VISIBLE);
        mRbAliPay.setChecked(true);
        // 初始化商品总价格
        SpannableString sp = new SpannableString(mContext.getString(R.string.RMB)
                + amount);
        // No space is inserted, so index 0 is the currency string's first character, drawn at 0.6
        // size. For example, amount 100 gives that string followed directly by 100.
        sp.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvPrice.setText(sp);
    }

    /**
     * 初始化Listener
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // 关闭Dialog
        mTvTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Right-hand close icon hit test: a touch whose screen X is at least the right
                // edge minus the icon width minus 11dp closes the sheet.
                Drawable drawableRight = mTvTitle.getCompoundDrawables()[2];
                if (drawableRight != null) {
                    if (event.getRawX() >= (mTvTitle.getRight() - drawableRight.getBounds()
                            .width()) - DensityUtil.dip2px(mContext, 11)) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.btn_pay)) {
            // Only Alipay and WeChat are handled; if neither is checked, the click does nothing
            // and the sheet stays open.
            if (mRbAliPay.isChecked()) {
                dismiss();
                recharge("ALIPAY_GATEWAY");
            } else if (mRbWxPay.isChecked()) {
                dismiss();
                recharge("WXPAY_GATEWAY");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fills the screen each time the dialog starts.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 充值
     */
    public void recharge(String type) {
        String uri = "https://dev.shop.example/api-site/pay/recharge";
        RequestParamsEx params = new RequestParamsEx(uri);
        // Amount is sent as the string held, with no parsing.
        params.addQueryStringParameter("amount", amount);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("trade_type", "APP");
        // WeChat replies parse into a PayBean and others into a String. Either is handed to
        // Utils.pay as received, null included, and the sheet is then dismissed.
        if (type.equals("WXPAY_GATEWAY")) {
            x.http().request(HttpMethod.PUT, params, new ActionCallBack<PayBean>
                    (mContext, PayBean.class) {
                @Override
                public void onBizSuccess(PayBean data) {
                    Utils.pay(PayDialog2.this.mContext, data, type, null);
                    PayDialog2.this.dismiss();
                }
            });
        } else {
            x.http().request(HttpMethod.PUT, params, new ActionCallBack<String>
                    (mContext, String.class) {
                @Override
                public void onBizSuccess(String data) {
                    Utils.pay(PayDialog2.this.mContext, null, type, data);
                    PayDialog2.this.dismiss();
                }
            });
        }
    }
}
