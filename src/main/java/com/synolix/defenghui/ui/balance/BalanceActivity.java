/*
 * Shows the user's balance, read from locally stored login info, above a paged list of wallet
 * transactions. requestData fetches page pageNum with pageSize rows. The load-more listener
 * increments pageNum before calling it. The callback replaces the list for page 0, appends for
 * later pages, and stops further loading once a page comes back short. A fixed "余额明细" text row is
 * added as a header above the transaction rows.
 */
package com.synolix.defenghui.ui.balance;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.TransactionList;
import com.synolix.defenghui.utils.DensityUtil;
import com.synolix.defenghui.utils.LoginInfoHelper;
import com.synolix.defenghui.utils.Utils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的余额页面
 */
public class BalanceActivity extends BaseActivity{
    @ViewInject(R.id.llyt_header)
    LinearLayout mHeaderLayout;

    @ViewInject(R.id.tv_balance)
    TextView mTvBalance;

    @ViewInject(R.id.recyclerView_balance)
    RecyclerView mRecyclerView;

    private BalanceAdapter mAdapter;

    /**
     * Pages are zero-based; 0 marks the first load, which replaces rather than appends.
     */
    private int pageNum = 0;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initTitleBar() {
        setBack(R.drawable.ic_back_black);
        setTitle("我的余额", R.color.font_gray1);
        compat(mHeaderLayout);
        mHeaderLayout.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
    }

    @Override
    protected void initData() {
        // Builds the currency text, a space and the scaled balance into one string so the span
        // below can style part of it.
        String text = getString(R.string.RMB) + " " + Utils.setScale(LoginInfoHelper.getInstance().getBalance());
        SpannableString sp = new SpannableString(text);
        // Only the character at index 0, the start of the R.string.RMB text, is drawn at half
        // size; the amount keeps full size.
        sp.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvBalance.setText(sp);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mAdapter = new BalanceAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The header is added after setAdapter and is not a data item, so it does not count toward
        // a page's size.
        mAdapter.addHeaderView(getHeaderView());
        requestData();
    }

    @Override
    protected void initListener() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request so requestData asks for the following page.
                pageNum++;
                requestData();
            }
        }, mRecyclerView);
    }

    public View getHeaderView(){
        TextView textView = new TextView(mContext);
        // Full width and 38dp tall, converted to pixels for the current screen density.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext,38));
        textView.setLayoutParams(layoutParams);
        textView.setText("余额明细");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(mContext,R.color.font_gray1));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    public void requestData(){
        RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/shop-site/api/customer/wallet");
        params.addQueryStringParameter("page", "" + pageNum);
        params.addQueryStringParameter("size", "" + pageSize);
        x.http().get(params, new ActionCallBack<TransactionList>(this, TransactionList.class) {
            @Override
            public void onBizSuccess(TransactionList data) {
                // Page 0 replaces the adapter's data, so a fresh load drops any earlier rows.
                if (pageNum == 0){
                    mAdapter.setNewData(data);
                }else {
                    mAdapter.addData(data);
                }
                // Clears the loading state first, then ends paging when a page is short. With
                // pageSize 10, a page of 7 ends loading. A page of exactly 10 allows one more
                // request; if that returns 0 rows, 0 < 10 ends it.
                mAdapter.loadMoreComplete();
                if (data.size() < pageSize){
                    mAdapter.loadMoreEnd();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
