package com.synolix.defenghui.ui.mark;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.ProductList;
import com.synolix.defenghui.ui.productdetail.ProductDetailActivity;

import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MarkActivity extends BaseActivity{

    @ViewInject(R.id.recyclerView_mark)
    RecyclerView mRecyclerView;

    private MarkAdapter mAdapter;

    private int pageNum = 0;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mark;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("我的收藏");
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mAdapter = new MarkAdapter();
        mRecyclerView.setAdapter(mAdapter);

        requestData();
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("INTENT_EXTRA_ID", mAdapter.getItem(position).getProductId());
                startActivity(intent);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum++;
                requestData();
            }
        }, mRecyclerView);
    }

    @Override
    public void onClick(View v) {

    }

    public void requestData() {
        RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/shop-site/api/product/collect");
        params.addQueryStringParameter("page", pageNum+"");
        params.addQueryStringParameter("size", pageSize+"");

        x.http().get(params, new ActionCallBack<ProductList>(this, ProductList.class) {
            @Override
            public void onBizSuccess(ProductList response) {
                if (pageNum == 0) {
                    mAdapter.setNewData(response);
                    if (response != null && response.size() != 0) setStatus(0);
                    else setStatus(1);
                }else
                    mAdapter.addData(response);
                mAdapter.loadMoreComplete();
                if (response == null || response.size() < pageSize) mAdapter.loadMoreEnd();
            }
        });
    }

    public void delete(final int position) {
        String url = "https://dev.shop.example/shop-site/api/product/collect?productIds="+ mAdapter.getItem(position).getProductId();
        RequestParamsEx params = new RequestParamsEx(url);
        x.http().request(HttpMethod.DELETE, params, new ActionCallBack<String>(this, String.class) {
            @Override
            public void onBizSuccess(String response) {
                mAdapter.remove(position);
            }
        });
    }
}
