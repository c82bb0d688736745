/*
 * Shows one order's details, loaded by the id in the intent, and lets the user cancel, pay, follow
 * shipment or confirm receipt. requestData fetches the order and rebuilds the screen from the
 * response. Cancelling, confirming receipt, a PayResultEvent from EventBus and the end of the
 * payment countdown all call requestData again, so the screen follows the server state.
 * requestData cancels the running MyTimeCount before fetching, and onDestroy cancels it and undoes
 * the EventBus registration made in initData.
 */
package com.synolix.defenghui.ui.orderlist;

import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.Address;
import com.synolix.defenghui.bean.FulFillmentDetail;
import com.synolix.defenghui.bean.Order;
import com.synolix.defenghui.bean.OrderAdjustment;
import com.synolix.defenghui.bean.bus.PayResultEvent;
import com.synolix.defenghui.ui.logistics.LogisticsActivity;
import com.synolix.defenghui.utils.DateUtil;
import com.synolix.defenghui.utils.Utils;
import com.synolix.defenghui.widget.AdjustmentView;
import com.synolix.defenghui.widget.ConfirmProductView;
import com.synolix.defenghui.widget.PayDialog;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_order_detail_status)
    TextView mTvStatus;
    @ViewInject(R.id.tv_order_detail_logistics)
    TextView mTvLogistics;
    @ViewInject(R.id.tv_order_detail_time)
    TextView mTvDateTime;
    @ViewInject(R.id.iv_order_detail_logistics)
    ImageView mIvLogistics;

    @ViewInject(R.id.tv_order_detail_buyer)
    TextView mTvUserName;
    @ViewInject(R.id.tv_order_detail_mobile)
    TextView mTvMobile;
    @ViewInject(R.id.tv_order_detail_address)
    TextView mTvAddress;

    @ViewInject(R.id.llyt_order_detail_product)
    LinearLayout mProductLayout;
    @ViewInject(R.id.llyt_order_detail_adjust)
    LinearLayout mAdjustmentLayout;
    @ViewInject(R.id.tv_order_detail_coupon)
    TextView mTvCoupon;

    @ViewInject(R.id.tv_order_detail_real_price)
    TextView mTvRealPrice;
    @ViewInject(R.id.tv_order_detail_sale_price)
    TextView mTvSalePrice;

    @ViewInject(R.id.llyt_order_detail_logistic)
    LinearLayout mLogisticLayout;
    @ViewInject(R.id.btn_order_detail_delete)
    Button mBtnDelete;
    @ViewInject(R.id.btn_order_detail_pay)
    Button mBtnPay;
    @ViewInject(R.id.btn_order_detail_logistic)
    Button mBtnLogistic;
    @ViewInject(R.id.btn_order_detail_confirm)
    Button mBtnLogisticReceived;


    @ViewInject(R.id.tv_order_detail_order_number)
    TextView mTvOrderNumber;
    @ViewInject(R.id.tv_order_detail_order_time)
    TextView mTvOrderTime;

    /**
     * Latest order from requestData, null until the first response arrives. The click handlers and
     * delete, pay and receive read it.
     */
    private Order mOrder;
    /**
     * Order id from the INTENT_EXTRA_ID extra, 0 when the extra is missing; it is appended to the
     * detail URL.
     */
    private Long orderId;

    /**
     * Payment countdown, created only for status 1 orders that are still before their deadline.
     */
    private MyTimeCount timeCount;

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("订单详情");
        // Makes the shared header transparent on this screen.
        findViewById(R.id.llyt_header).setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        orderId = getIntent().getLongExtra("INTENT_EXTRA_ID", 0);
    }

    @Override
    protected void initData() {
        // Registered before the first request, so a payment result posted at any time while the
        // screen lives triggers a reload.
        EventBus.getDefault().register(this);
        requestData();
    }

    @Override
    protected void initListener() {
        mLogisticLayout.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mBtnPay.setOnClickListener(this);
        mBtnLogistic.setOnClickListener(this);
        mBtnLogisticReceived.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llyt_order_detail_logistic:
                // The shipment area ignores taps unless there is at least one fulfillment entry;
                // the logistics button below shows a toast in the same case.
                if (mOrder==null||mOrder.getOrderFulfillment()==null||mOrder.getOrderFulfillment().getResult()==null||mOrder.getOrderFulfillment().getResult().size()<=0) {
                    break;
                }
                Intent intent = new Intent(mContext, LogisticsActivity.class);
                intent.putExtra("INTENT_EXTRA_OBJECT", mOrder.getOrderFulfillment());
                startActivity(intent);
                break;
            case R.id.btn_order_detail_delete:
                delete();
                break;
            case R.id.btn_order_detail_pay:
                pay();
                break;
            case R.id.btn_order_detail_confirm:
                receive();
                break;
            case R.id.btn_order_detail_logistic:
                if (mOrder==null||mOrder.getOrderFulfillment()==null||mOrder.getOrderFulfillment().getResult()==null||mOrder.getOrderFulfillment().getResult().size()<=0) {
                    toast("暂无物流信息");
                    break;
                }
                Intent logisticIntent = new Intent(mContext, LogisticsActivity.class);
                logisticIntent.putExtra("INTENT_EXTRA_OBJECT", mOrder.getOrderFulfillment());
                startActivity(logisticIntent);
                break;
        }
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // A reload can happen while a countdown runs, for example after cancelling or paying, so
        // the old timer is stopped; otherwise two timers would keep writing to mTvLogistics.
        if (timeCount != null) {
            timeCount.cancel();
        }
        String url = "https://api.shop.example/site/api/order/" + orderId;
        RequestParamsEx params = new RequestParamsEx(url);
        x.http().get(params, new ActionCallBack<Order>(OrderDetailActivity.this, Order.class) {
            @Override
            public void onBizSuccess(Order result) {
                // Buttons are hidden first and only those matching the new status are shown, so a
                // refresh after cancel or receipt drops stale actions.
                mBtnDelete.setVisibility(View.GONE);
                mBtnPay.setVisibility(View.GONE);
                mBtnLogistic.setVisibility(View.GONE);
                mBtnLogisticReceived.setVisibility(View.GONE);
                mOrder = result;
                mTvStatus.setText(result.getStatus().getFriendlyType());

                if (result.getStatus().getId().equals(1L)) {
                    // Same deadline rule as the list: createdAt in milliseconds plus payCutOff
                    // seconds times 1000.
                    long payCutOffTime = result.getCreatedAt() + result.getPayCutOff() * 1000L;
                    if (payCutOffTime > System.currentTimeMillis()) {
                        timeCount = new MyTimeCount(payCutOffTime - System.currentTimeMillis());//倒计时至支付截止，间隔1秒
                        timeCount.start();
                        mBtnDelete.setVisibility(View.VISIBLE);
                        mBtnPay.setVisibility(View.VISIBLE);
                    } else {
                        // Past the deadline the order is shown as closed here, whatever friendly
                        // status the server sent.
                        mTvStatus.setText("订单已关闭");
                        mTvLogistics.setText("订单已关闭");
                    }
                    // The countdown icon is set for every status 1 order, expired or not.
                    mIvLogistics.setImageResource(R.drawable.ic_count_down);

                } else if (result.getStatus().getId().equals(3000L)) {
                    mBtnLogistic.setVisibility(View.VISIBLE);
                    mBtnLogisticReceived.setVisibility(View.VISIBLE);
                    if (result.getOrderFulfillment()!=null&&result.getOrderFulfillment().getResult()!=null&&result.getOrderFulfillment().getResult().size()>0){
                        // The last entry of the fulfillment result list supplies the remark and
                        // time shown.
                        FulFillmentDetail fulFillmentDetail = result.getOrderFulfillment().getResult().get(result.getOrderFulfillment().getResult().size() - 1);

                        mTvLogistics.setText(fulFillmentDetail.getRemark() != null ? fulFillmentDetail.getRemark() : "");
                        mTvDateTime.setText(fulFillmentDetail.getDatetime() != null ? fulFillmentDetail.getDatetime() : "");
                        mTvDateTime.setVisibility(View.VISIBLE);
                    }else{
                        mTvLogistics.setText("暂无物流信息");
                    }
                }
                // This is the fallback when nothing above filled the text, such as other statuses
                // or a status 3000 entry with a null or empty remark.
                if (mTvLogistics.getText().length()==0){
                    mTvLogistics.setText("暂无物流信息");
                }

                // Without a shipping address, the three fields keep whatever they showed before.
                if (null != result.getShippingAddress()) {
                    Address address = result.getShippingAddress();
                    mTvUserName.setText("收货人：" + (address.getName() != null ? address.getName() : ""));
                    mTvMobile.setText(address.getPhoneNumber() != null ? address.getPhoneNumber() : "");
                    mTvAddress.setText("收货地址：" + (address.getAddressDetail() != null ? address.getAddressDetail() : ""));
                }
                //商品列表
                mProductLayout.removeAllViews();
                // Product views are rebuilt each reload; the removeAllViews call just above keeps
                // them from duplicating.
                for (int i = 0; i < result.getOrderItems().size(); i++) {
                    ConfirmProductView productView = new ConfirmProductView(mContext, result.getOrderItems().get(i));
                    mProductLayout.addView(productView);
                }

                // Each system adjustment gets its own AdjustmentView row, and a null or empty list
                // leaves the section empty after the clear.
                mAdjustmentLayout.removeAllViews();
                List<OrderAdjustment> systemAdjustments = result.getSystemOrderAdjustment();
                if (systemAdjustments!=null&&systemAdjustments.size()>0) {
                    int size = systemAdjustments.size();
                    for (int i = 0; i < size; i++) {
                        AdjustmentView adjustmentView = new AdjustmentView(mContext, systemAdjustments.get(i), false);
                        mAdjustmentLayout.addView(adjustmentView);
                    }
                }

                OrderAdjustment customerAdjustment = result.getCustomerOrderAdjustment();
                // Only a positive customer adjustment is shown as a coupon, formatted by
                // setScaleAbs with a leading minus sign. A zero value or a missing adjustment
                // shows 无.
                if (null != customerAdjustment && customerAdjustment.getValue().compareTo(BigDecimal.ZERO) > 0) {
                    mTvCoupon.setText("-" + getString(R.string.RMB) + Utils.setScaleAbs(customerAdjustment.getValue()));
                } else {
                    mTvCoupon.setText("无");
                }

                //实际价格
                String text = getString(R.string.RMB) + " " + Utils.setScale(result.getTotal());
                SpannableString s = new SpannableString(text);
                // Only the first character, the start of the RMB string, is shrunk to 60%.
                s.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvRealPrice.setText(s);
                //原价
                mTvSalePrice.setText(getString(R.string.RMB) + result.getSubTotal().toString());
                mTvSalePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);/* 中划线*/
                mTvSalePrice.getPaint().setAntiAlias(true);

                mTvOrderNumber.setText("订单编号：" + result.getOrderNumber());
                // createdAt is passed to DateUtil.parse as a millisecond timestamp with this
                // pattern.
                mTvOrderTime.setText("下单时间：" + DateUtil.parse(result.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
            }
        });
    }

    /**
     * 删除
     */
    public void delete() {
        // Cancels the order through a PUT to the cancel endpoint. It is reached only from
        // mBtnDelete, which is shown only after a response has set mOrder.
        String url = "https://api.shop.example/site/api/order/cancel/" + mOrder.getOrderId();
        RequestParamsEx params = new RequestParamsEx(url);
        params.addQueryStringParameter("reason", null);
        x.http().request(HttpMethod.PUT, params, new ActionCallBack<String>(OrderDetailActivity.this, String.class) {
            @Override
            public void onBizSuccess(String result) {
                // RESULT_OK tells the launching screen the order changed; the closed text shows
                // until requestData redraws the screen.
                setResult(RESULT_OK);

                mTvLogistics.setText("订单已关闭");
                requestData();
            }
        });
    }

    /**
     * 支付
     */
    public void pay() {
        // This only opens the dialog; the screen refreshes when a PayResultEvent reaches
        // payResult.
        PayDialog payDialog = new PayDialog(mContext, mOrder);
        payDialog.show();
    }


    /**
     * 确认收货
     */
    public void receive() {

        // Confirms receipt with a PUT to the confirm endpoint; the button that triggers it is
        // shown only for status 3000.
        String url = "https://api.shop.example/site/api/order/confirm/" + mOrder.getOrderId();
        RequestParamsEx params = new RequestParamsEx(url);
        x.http().request(HttpMethod.PUT, params, new ActionCallBack<String>(OrderDetailActivity.this, String.class) {
            @Override
            public void onBizSuccess(String result) {
                setResult(RESULT_OK);
                requestData();
            }
        });
    }

    /**
     * 支付返回结果处理
     */
    @Subscribe
    public void payResult(PayResultEvent payResultEvent) {
        // Any PayResultEvent reloads the order, because the event's contents are not inspected.
        requestData();
    }


    @Override
    protected void onDestroy() {
        // Without this, the timer would keep ticking and call requestData after the activity is
        // gone.
        if (timeCount != null){
            timeCount.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 支付倒计时
    private class MyTimeCount extends CountDownTimer {
        MyTimeCount(long millisInFuture) {
            // Ticks every 1000 ms until the payment deadline.
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining milliseconds are truncated to whole seconds, so 90,500 ms becomes 90.
            String countTime = Utils.formatTime((int) (millisUntilFinished / 1000));
            mTvLogistics.setText("剩" + countTime + "自动关闭该订单");
        }

        @Override
        public void onFinish() {
            // At the deadline the order is reloaded; if it is still status 1, that branch now
            // finds the deadline passed and shows the order as closed.
            requestData();
        }
    }
}
