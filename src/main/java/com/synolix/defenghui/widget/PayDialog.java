/*
 * Bottom-sheet dialog that pays one existing order. On construction it inflates the layout and
 * shows the order total. It also asks the server which gateways the order allows and reveals the
 * matching radio buttons. Tapping pay dismisses the sheet and sends a PUT for the checked gateway.
 * A non-empty reply goes to Utils.pay; an empty one sends the user to the order detail and pay
 * result screens. Both requests cast the host Activity to BaseActivity, so the dialog must be
 * created from one.
 */
package com.synolix.defenghui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.Order;
import com.synolix.defenghui.bean.PayBean;
import com.synolix.defenghui.bean.PaymentGatewayType;
import com.synolix.defenghui.bean.PaymentGatewayTypeList;
import com.synolix.defenghui.ui.orderlist.OrderDetailActivity;
import com.synolix.defenghui.ui.pay.PayResultActivity;
import com.synolix.defenghui.utils.DensityUtil;
import com.synolix.defenghui.utils.ToastUtil;
import com.synolix.defenghui.utils.Utils;

import org.xutils.http.HttpMethod;
import org.xutils.x;

public class PayDialog extends Dialog implements View.OnClickListener {
    /**
     * Host Activity, used for strings, dp conversion and starting screens. Cast to BaseActivity,
     * it also owns each request callback.
     */
    private Activity mContext;

    private TextView mTvTitle;
    private RadioButton mRbWallet;
    private RadioButton mRbAliPay;
    private RadioButton mRbWxPay;
    private TextView mTvPrice;
    private Button mBtnConfirm;
    /**
     * Order being paid; its id forms both request URLs and its total fills the price line.
     */
    private Order bean;

    /**
     * Optional listener attached in initListener; when null the dialog gets no dismiss listener.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public PayDialog(Activity context, Order bean) {
        this(context, bean, null);
    }

    public PayDialog(Activity context, Order bean, OnDismissListener
            onDismissListener) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        this.bean = bean;
        this.onDismissListener = onDismissListener;
        // Runs after the fields are set because initData and initListener read bean and
        // onDismissListener.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setContentView(R.layout.dialog_pay);
        // initView must run first, because initData and initListener use the view fields it fills.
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

    private void initData() {
        // 请求支付方式
        getPayWay();
        // 初始化商品总价格
        SpannableString sp = new SpannableString(mContext.getString(R.string.RMB)
                + " " + bean.getTotal().toString());
        // Only index 0, the first character of the currency string, is drawn at half size. For
        // example, a total of 25.5 gives the currency string, a space and 25.5, with just the
        // leading character scaled.
        sp.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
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
                // Index 2 of the compound drawables is the right-hand drawable, used as a close
                // icon; without one, touches fall through.
                Drawable drawableRight = mTvTitle.getCompoundDrawables()[2];
                if (drawableRight != null) {
                    // A touch counts as on the icon when its screen X is at least the title's
                    // right edge minus the icon width minus 11dp. For example, right 1080, icon
                    // 48px and 11dp at density 3 (33px) give a threshold of 999. Any touch action
                    // in that zone, including the first press, closes the sheet.
                    if (event.getRawX() >= (mTvTitle.getRight() - drawableRight.getBounds()
                            .width()) - DensityUtil.dip2px(mContext, 11)) {
                        dismiss();
                        return true;
                    }
                }
                // Returning false leaves touches elsewhere on the title to normal handling.
                return false;
            }
        });
        // 支付
        mBtnConfirm.setOnClickListener(this);

        if (onDismissListener != null) {
            setOnDismissListener(onDismissListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Gateways are tested in the order wallet, Alipay, WeChat, and the dialog is
                // closed before the request starts.
                if (mRbWallet.isChecked()) {
                    dismiss();
                    pay("WALLETPAY_GATEWAY");
                } else if (mRbAliPay.isChecked()) {
                    dismiss();
                    pay("ALIPAY_GATEWAY");
                } else if (mRbWxPay.isChecked()) {
                    dismiss();
                    pay("WXPAY_GATEWAY");
                } else {
                    // With no gateway checked, a toast asks the user to pick one and the sheet
                    // stays open.
                    ToastUtil.showToast("请选择支付方式");
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Makes the window fill the screen in both directions every time the dialog starts.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 查询可用的支付方式
     */
    public void getPayWay() {
        String uri = "https://dev.shop.example/api-site/pay/" + bean.getOrderId();
        RequestParamsEx params = new RequestParamsEx(uri);

        // The callback only reveals buttons. Gateways missing from the reply keep the visibility
        // the layout gives them, and a null or empty list changes nothing. Types must match
        // exactly, so any other type is ignored.
        x.http().get(params, new ActionCallBack<PaymentGatewayTypeList>(((BaseActivity) mContext),
                PaymentGatewayTypeList.class) {
            @Override
            public void onBizSuccess(PaymentGatewayTypeList data) {
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        PaymentGatewayType type = data.get(i);
                        if (TextUtils.equals(type.getType(), "WALLETPAY_GATEWAY")) {
                            PayDialog.this.mRbWallet.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.equals(type.getType(), "ALIPAY_GATEWAY")) {
                            PayDialog.this.mRbAliPay.setVisibility(View.VISIBLE);
                        }
                        if (TextUtils.equals(type.getType(), "WXPAY_GATEWAY")) {
                            PayDialog.this.mRbWxPay.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 支付
     *
     * @param type 支付方式
     */
    public void pay(String type) {
        String uri = "https://dev.shop.example/api-site/pay/" + bean.getOrderId();
        RequestParamsEx params = new RequestParamsEx(uri);
        // Same endpoint as getPayWay, but sent as a PUT carrying the chosen gateway and the APP
        // trade type.
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("trade_type", "APP");
        // WeChat replies are parsed into a PayBean; every other gateway's reply is read as a raw
        // String.
        if (type.equals("WXPAY_GATEWAY")) {
            x.http().request(HttpMethod.PUT, params, new ActionCallBack<PayBean>(
                    ((BaseActivity) mContext), PayBean.class) {
                @Override
                public void onBizSuccess(PayBean data) {
                    if (data != null) {
                        // Hands the parsed WeChat data to Utils.pay with no String payload.
                        Utils.pay(PayDialog.this.mContext, data, type, null);
                    } else {
                        // With no data, the order detail screen is opened for this order, then
                        // PayResultActivity is started on top with a horizontal transition.
                        Intent intent = new Intent(PayDialog.this.mContext, OrderDetailActivity.class);
                        intent.putExtra("INTENT_EXTRA_ID", PayDialog.this.bean.getOrderId());
                        PayDialog.this.mContext.startActivity(intent);
                        ((BaseActivity) PayDialog.this.mContext).toActivityHorizontal(PayResultActivity.class);
                    }
                    // Dismisses again after handling the reply, whichever branch ran.
                    PayDialog.this.dismiss();
                }
            });
        } else {
            x.http().request(HttpMethod.PUT, params, new ActionCallBack<String>(
                    ((BaseActivity) mContext), String.class) {
                @Override
                public void onBizSuccess(String data) {
                    // The literal text "null" counts as a missing reply, so it also leads to the
                    // order detail and result screens.
                    if (data != null && !data.equals("null")) {
                        Utils.pay(PayDialog.this.mContext, null, type, data);
                    } else {
                        Intent intent = new Intent(PayDialog.this.mContext, OrderDetailActivity.class);
                        intent.putExtra("INTENT_EXTRA_ID", PayDialog.this.bean.getOrderId());
                        PayDialog.this.mContext.startActivity(intent);
                        ((BaseActivity) PayDialog.this.mContext).toActivityHorizontal(PayResultActivity.class);
                    }
                    PayDialog.this.dismiss();
                }
            });
        }
    }
}
