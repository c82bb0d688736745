/*
 * Binds each tracking record to a timeline row: the date and time cut from its datetime string,
 * its remark, and a dot and connector lines chosen by position. Positions are counted within the
 * data list, not the whole adapter, because the list has a header view. The first record gets the
 * selected icon and the top-rounded background, and the last record closes the timeline with the
 * bottom-rounded background.
 */
package com.synolix.defenghui.ui.logistics;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.FulFillmentDetail;

import java.util.ArrayList;

public class LogisticAdapter extends BaseQuickAdapter<FulFillmentDetail, BaseViewHolder> {


    public LogisticAdapter(ArrayList<FulFillmentDetail> logisticList) {
        super(R.layout.listitem_logistic, logisticList);
    }

    @Override
    protected void convert(BaseViewHolder helper, FulFillmentDetail item) {
        // The layout position counts the header row, so subtracting one gives the index into the
        // data list, with the first record at 0.
        int position = helper.getLayoutPosition() - 1;

        // Expects a date and a time separated by a space; for "YYYY-MM-DD HH:mm:ss",
        // date[0].substring(5) gives "MM-DD" and date[1].substring(0, 5) gives "HH:mm".
        String[] date = item.getDatetime().split(" ");

        //日期
        helper.setText(R.id.tv_logistic_date, date[0].substring(5));
        //时间
        helper.setText(R.id.tv_logistic_time, date[1].substring(0, 5));

        //描述
        helper.setText(R.id.tv_logistic_remark, item.getRemark() != null ? item.getRemark() : "");


        View view_circle = helper.getView(R.id.tv_logistic_circle);

        //上下的竖线
        helper.setVisible(R.id.view_logistic_top, true);
        // Both connector lines are made visible first because a recycled row may still have lines
        // hidden by an earlier bind.
        helper.setVisible(R.id.view_logistic_bottom, true);

        //实现奇偶数不同的效果
        if (position % 2 == 0) {
            if (position == 0) {
                //设置选中图标
                view_circle.setBackgroundResource(R.drawable.ic_choose_select);
                //去除头部的竖线
                helper.setVisible(R.id.view_logistic_top, false);
            } else {
                //设置白点
                view_circle.setBackgroundResource(R.drawable.shape_white_circle);
            }
        } else {
            //设置灰点
            view_circle.setBackgroundResource(R.drawable.shape_gray_solid);
        }

        //去除尾部的竖线
        if (position == getData().size() - 1) {
            helper.setVisible(R.id.view_logistic_bottom, false);
        }

        LinearLayout llyt_logisticList_item = helper.getView(R.id.llyt_logistic_container);

        // A one-item list takes this first branch, so its only row gets the top-rounded background
        // and not the bottom one.
        if (position == 0) {
            //头尾背景处理
            llyt_logisticList_item.setBackgroundResource(R.drawable.shape_white_corner_top);
        } else if (position == mData.size() - 1) {
            llyt_logisticList_item.setBackgroundResource(R.drawable.shape_white_corner_bottom);
        } else {
            llyt_logisticList_item.setBackgroundResource(R.drawable.shape_white);
        }
    }
}
