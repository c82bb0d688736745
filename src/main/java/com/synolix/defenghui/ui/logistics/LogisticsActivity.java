/*
 * Shows the tracking history of a shipment passed in the intent. The record list is reversed in
 * place and handed to LogisticAdapter. A header above it shows the carrier name, the tracking
 * number and the latest update time. The header shifts adapter positions by one, which the adapter
 * subtracts when it picks dots, lines and backgrounds.
 */
package com.synolix.defenghui.ui.logistics;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.Fulfillment;
import com.synolix.defenghui.utils.DensityUtil;

import java.util.Collections;

import org.xutils.view.annotation.ViewInject;

public class LogisticsActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView_logistic)
    RecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("订单跟踪");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        final Fulfillment fulfillment = getIntent().getParcelableExtra("INTENT_EXTRA_OBJECT");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //反转list，倒序序列
        Collections.reverse(fulfillment.getResult());
        LogisticAdapter adapter = new LogisticAdapter(fulfillment.getResult());
        mRecyclerView.setAdapter(adapter);

        View header = LayoutInflater.from(mContext).inflate(R.layout.view_logistic_header, null);
        // The header height is fixed at 77dp, converted to pixels for the current screen density.
        header.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 77)));
        adapter.addHeaderView(header);
        // A missing carrier name or number is shown as empty text instead of "null".
        String companyName = fulfillment.getCompanyName()!=null?fulfillment.getCompanyName():"";
        String companyNum = fulfillment.getCompanyNumber()!=null?fulfillment.getCompanyNumber():"";
        ((TextView) header.findViewById(R.id.tv_logistic_name)).setText("物流公司："+companyName+"\t\t单号："+companyNum);

        ((TextView) header.findViewById(R.id.tv_logistic_time)).setText("更新时间："+fulfillment.getResult().get(0).getDatetime());
    }

    @Override
    public void onClick(View v) {

    }


}
