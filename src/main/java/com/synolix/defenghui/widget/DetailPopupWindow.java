/*
 * A small popup menu for the product detail screen, with fixed sizes of 92 by 134 dp and three
 * entries. Each entry forwards its tap to the matching ProductDetailActivity method and then
 * closes the popup. The popup is focusable and closes on outside touch.
 */
package com.synolix.defenghui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.ui.productdetail.ProductDetailActivity;
import com.synolix.defenghui.utils.DensityUtil;

public class DetailPopupWindow extends PopupWindow implements View.OnClickListener {

    private ProductDetailActivity mActivity;

    /**
     * It takes the concrete activity because onClick calls its toHome, toSearch and toType methods
     * directly.
     */
    public DetailPopupWindow(ProductDetailActivity context) {

        mActivity = context;
        // The view is inflated with no parent because the window's width and height are set
        // explicitly below.
        View contentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_detail, null);

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(DensityUtil.dip2px(context, 92));
        // 设置弹出窗体的高
        this.setHeight(DensityUtil.dip2px(context, 134));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);


        // A non-null background is what lets outside touches and back dismiss a PopupWindow on
        // older platform versions, so this works together with setOutsideTouchable.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView home = contentView.findViewById(R.id.tv_detail_home);
        TextView search = contentView.findViewById(R.id.tv_detail_search);
        TextView type = contentView.findViewById(R.id.tv_detail_type);

        home.setOnClickListener(this);
        search.setOnClickListener(this);
        type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_detail_home:
                mActivity.toHome();
                break;
            case R.id.tv_detail_search:
                mActivity.toSearch();
                break;
            case R.id.tv_detail_type:
                mActivity.toType();
                break;
        }
        // dismiss runs after every click, including an id that matches no case.
        dismiss();
    }

}
