/*
 * Shows the signed-in user's point balance and a paged list of point history, with a title-bar
 * button that opens the points rules. The balance comes from LoginInfoHelper, and the list comes
 * from one GET request per page. pageNum is shared: the load-more listener advances it, and the
 * request callbacks read it to choose between replacing and appending, then step it back on
 * failure. The rules button fetches a category and shows its long description in
 * SettingDetailActivity.
 */
package com.synolix.defenghui.ui.point;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.synolix.defenghui.bean.Category;
import com.synolix.defenghui.bean.PointHistoryList;
import com.synolix.defenghui.ui.setting.SettingDetailActivity;
import com.synolix.defenghui.utils.DensityUtil;
import com.synolix.defenghui.utils.LoginInfoHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PointActivity extends BaseActivity {

    @ViewInject(R.id.tv_point)
    TextView mTvPoint;
    @ViewInject(R.id.recyclerView_point)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.tv_title_share)
    TextView mTvRule;
    @ViewInject(R.id.llyt_header)
    LinearLayout mHeaderLayout;

    private PointAdapter mAdapter;
    /**
     * Zero-based page index sent as the "page" query value; pageSize is both the "size" value and
     * the threshold for detecting the last page.
     */
    private int pageNum = 0;
    private int pageSize = 10;

    @Override
    protected void initTitleBar() {
        setBack(R.drawable.ic_back_black);
        setTitle("我的积分", R.color.font_gray1);
        // The title bar's share view is reused as the rules button; onClick matches its id.
        mTvRule.setVisibility(View.VISIBLE);
        mTvRule.setText("积分规则");
        mTvRule.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray1));
        mHeaderLayout.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        compat(mHeaderLayout);
    }

    @Override
    protected void initData() {
        // Concatenating with "" turns the stored point value into text.
        mTvPoint.setText(LoginInfoHelper.getInstance().getPoint() + "");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mAdapter = new PointAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The header row is a plain TextView from getHeaderView, placed above the history rows.
        mAdapter.addHeaderView(getHeaderView());

        requestData();
    }

    @Override
    protected void initListener() {
        mTvRule.setOnClickListener(this);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances the page before requesting; onBizFailure steps it back if that request
                // fails.
                pageNum++;
                requestData();
            }
        }, mRecyclerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_share:
                requestRule();
                break;
        }
    }

    public View getHeaderView() {
        TextView view = new TextView(mContext);
        // Full-width row 38dp tall, converted to pixels by DensityUtil.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 38
        )));
        view.setText("积分收支明细");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray1));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    public void requestData() {
        RequestParamsEx params = new RequestParamsEx("https://shop.example/deft-site/api/customer/point");
        params.addQueryStringParameter("page", pageNum + "");
        params.addQueryStringParameter("size", pageSize + "");
        x.http().get(params, new ActionCallBack<PointHistoryList>(this, PointHistoryList.class) {
            @Override
            public void onBizSuccess(PointHistoryList data) {
                // Page 0 replaces the list, so a first load never stacks on old rows; later pages
                // append.
                if (pageNum == 0) {
                    mAdapter.setNewData(data);
                } else {
                    mAdapter.addData(data);
                }

                mAdapter.loadMoreComplete();
                // A short page marks the end: with 23 records and size 10, pages 0 and 1 return 10
                // each and page 2 returns 3, so loading stops after page 2.
                if (data.size() < pageSize) {
                    mAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onBizFailure(String message) {
                super.onBizFailure(message);
                // A later page that failed is asked for again when the user retries.
                if (pageNum > 0) {
                    pageNum--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    public void requestRule() {
        // The rules text comes from a fixed category id in the path; only a successful response
        // opens the detail screen, with the category's long description as its body.
        RequestParamsEx params = new RequestParamsEx("https://shop.example/deft-site/api/category/-101");
        x.http().get(params, new ActionCallBack<Category>(this, Category.class) {
            @Override
            public void onBizSuccess(Category data) {
                Intent intent = new Intent(mContext, SettingDetailActivity.class);
                intent.putExtra("INTENT_EXTRA_TITLE", "积分规则");
                intent.putExtra("INTENT_EXTRA_OBJECT", data.getLongDescription());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point;
    }
}
