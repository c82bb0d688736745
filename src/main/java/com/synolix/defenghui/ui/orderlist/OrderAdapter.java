/*
 * Binds each Order to a listitem_order row. It fills the order number and status, rebuilds the
 * product list as ConfirmProductView children while summing quantities, and shows the total with a
 * smaller leading character and the subtotal struck through. It then picks which action buttons
 * are visible from the status id and the payment deadline. Button clicks go to the owning
 * OrderFragment with the holder and its current layout position, so the fragment does the network
 * work and list updates.
 */
package com.synolix.defenghui.ui.orderlist;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.Order;
import com.synolix.defenghui.bean.OrderStatus;
import com.synolix.defenghui.utils.Utils;
import com.synolix.defenghui.widget.ConfirmProductView;

public class OrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    /**
     * Receives the delete, pay, receive and back clicks; set once in the constructor.
     */
    private OrderFragment fragment;

    public OrderAdapter(OrderFragment fragment) {
        super(R.layout.listitem_order);
        this.fragment = fragment;
    }

    @Override
    protected void convert(final BaseViewHolder helper, Order order) {
        //订单编号
        helper.setText(R.id.tv_order_number, order.getOrderNumber() != null ? order.getOrderNumber() : "");

        //订单状态
        helper.setText(R.id.tv_order_status, order.getStatus() != null ? order.getStatus().getFriendlyType() : "");

        // Rows are recycled, so the product views from the previous order are removed before this
        // order's items are added.
        LinearLayout llyt = helper.getView(R.id.llyt_order);
        llyt.removeAllViews();
        int productNum = 0;
        if (order.getOrderItems() != null) {
            for (int i = 0; i < order.getOrderItems().size(); i++) {
                ConfirmProductView view = new ConfirmProductView(mContext, order.getOrderItems().get(i));
                llyt.addView(view);
                // productNum sums quantities, not item lines: two items with quantities 2 and 3
                // give 5.
                productNum += order.getOrderItems().get(i).getQuantity();
            }
        }

        helper.setText(R.id.tv_order_num, "共" + productNum + "件商品，合计：\t");
        String text = mContext.getString(R.string.RMB) + " " + Utils.setScale(order.getTotal());
        SpannableString s = new SpannableString(text);
        // The span covers only index 0, the first character of the RMB string, drawn at 70% size.
        s.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_order_price, s);

        TextView tvSalePrice = helper.getView(R.id.tv_order_desc);
        tvSalePrice.setText(mContext.getString(R.string.RMB) + " " + Utils.setScale(order.getSubTotal()));
        tvSalePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvSalePrice.getPaint().setAntiAlias(true);

        Button btnCancel = helper.getView(R.id.btn_order_close);
        Button btnDelete = helper.getView(R.id.btn_order_delete);
        Button btnPay = helper.getView(R.id.btn_order_pay);
        Button btnReceive = helper.getView(R.id.btn_order_receive);
        Button btnBack = helper.getView(R.id.btn_order_back);

        //重置按钮
        btnCancel.setVisibility(View.GONE);
        // All five buttons are hidden first because a recycled row keeps the visibility from its
        // previous order; the checks below only switch buttons on.
        btnDelete.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);
        btnReceive.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);

        OrderStatus status = order.getStatus();
        if (status.getId().equals(1L)) {
            // createdAt is in milliseconds and payCutOff in seconds, so createdAt 1,000,000 with
            // payCutOff 1800 gives a deadline of 2,800,000 ms. Before the deadline, delete and pay
            // show; after it, only the cancel button shows.
            if (order.getCreatedAt() + order.getPayCutOff() * 1000L > System.currentTimeMillis()) {
                btnDelete.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.VISIBLE);
            } else {
                btnCancel.setVisibility(View.VISIBLE);
            }
        } else if (status.getId().equals(3000L)) {
            btnReceive.setVisibility(View.VISIBLE);
        }
        // This range check is separate from the chain above, so status 3000 shows both the receive
        // and the back button.
        if (status.getId() >= 2000L && status.getId() < 8000L) {
            btnBack.setVisibility(View.VISIBLE);
        }
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLayoutPosition is read at click time, so the fragment gets the row's current
                // position even if the list shifted after binding.
                fragment.delete(helper, helper.getLayoutPosition());
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.pay(helper, helper.getLayoutPosition());
            }
        });
        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.receive(helper, helper.getLayoutPosition());
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.back(helper, helper.getLayoutPosition());
            }
        });
    }
}
