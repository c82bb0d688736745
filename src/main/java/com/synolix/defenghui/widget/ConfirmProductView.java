/*
 * Builds one product row of the order confirmation screen from an OrderItem in its constructor. It
 * shows the photo, name, option, price and quantity. The fields are injected by xUtils after the
 * layout is inflated into this view.
 */
package com.synolix.defenghui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.OrderItem;
import com.synolix.defenghui.utils.ImageUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 确认订单商品本View
 */
public class ConfirmProductView extends RelativeLayout {


    @ViewInject(R.id.iv_confirm_photo)
    ImageView mIvPhoto;

    @ViewInject(R.id.tv_order_name)
    TextView mTvName;

    @ViewInject(R.id.tv_confirm_option)
    TextView mTvOption;

    @ViewInject(R.id.tv_confirm_price)
    TextView mTvPrice;

    @ViewInject(R.id.tv_confirm_num)
    TextView mTvNum;


    public ConfirmProductView(Context context, OrderItem item) {
        super(context);

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_confirm_product, this, true);
        // The LinearLayout params assume a LinearLayout parent, with full width and height wrapped
        // to content.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        x.view().inject(this, rootView);

        // The primary image and the buy price are dereferenced without checks, so the item must
        // carry both. Only the name and option fall back to empty text.
        ImageUtil.loadImg(item.getPrimaryImg().getUrl(), mIvPhoto);
        mTvName.setText(item.getName() != null ? item.getName() : "");
        mTvOption.setText(item.getProductOptionValue() != null ? item.getProductOptionValue() : "");
        // The price is the RMB string resource followed by the price's toString, with no rounding,
        // unlike the two-decimal amounts in AdjustmentView.
        mTvPrice.setText(context.getString(R.string.RMB) + item.getBuyPrice().toString());
        // For example, a quantity of 3 shows as "x3".
        mTvNum.setText("x" + item.getQuantity());

    }



}
