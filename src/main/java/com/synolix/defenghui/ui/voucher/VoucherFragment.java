/*
 * Loads and pages the offer list for one active value. newInstance stores active in the arguments;
 * initTitleBar reads it, and initData passes it to the adapter and requests page 0. Load-more
 * increments pageNum before each request, while refresh resets it to 0. The success callback
 * replaces or appends rows depending on pageNum. It ends load-more when a page comes back short.
 */
package com.synolix.defenghui.ui.voucher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseFragment;
import com.synolix.defenghui.bean.OrderAdjustmentList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_voucher)
public class VoucherFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView_voucher)
    RecyclerView mRecyclerView;

    private VoucherAdapter mAdapter;
    /**
     * Zero-based page index; 0 makes onBizSuccess replace the list instead of appending.
     */
    private int pageNum = 0;
    private int pageSize = 10;
    private int active;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initTitleBar() {
        // active is set only here, and initData reads it when building the adapter and the query.
        active = getArguments().getInt("INTENT_EXTRA_ID");
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new VoucherAdapter(active);
        mRecyclerView.setAdapter(mAdapter);
        getOfferList();
    }

    @Override
    protected void initListener() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page counter advances before the request, so the request asks for the next
                // page.
                pageNum++;
                getOfferList();
            }
        }, mRecyclerView);
    }

    @Override
    public void onClick(View view) {

    }

    public static VoucherFragment newInstance(int active){
        VoucherFragment fragment = new VoucherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_EXTRA_ID", active);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void refresh(){
        // Resetting to page 0 makes the next success replace the current rows instead of appending
        // to them.
        pageNum = 0;
        getOfferList();
    }


    public void getOfferList(){
        RequestParamsEx requestParamsEx = new RequestParamsEx("https://dev.example/deft-site/api/offer");
        requestParamsEx.addQueryStringParameter("active", ""+active);
        requestParamsEx.addQueryStringParameter("page", ""+pageNum);
        requestParamsEx.addQueryStringParameter("size", ""+pageSize);
        x.http().get(requestParamsEx, new ActionCallBack<OrderAdjustmentList>(this, OrderAdjustmentList.class) {

            @Override
            public void onBizSuccess(OrderAdjustmentList orderAdjustmentLists) {
                // The first page replaces the data and sets status 1 when the result is null or
                // empty, otherwise 0; later pages only append.
                if (pageNum == 0) {
                    mAdapter.setNewData(orderAdjustmentLists);
                    if (orderAdjustmentLists ==null || orderAdjustmentLists.size()== 0) {
                        setStatus(1);
                    } else {
                        setStatus(0);
                    }
                } else {
                    mAdapter.addData(orderAdjustmentLists);
                }
                mAdapter.loadMoreComplete();
                //检查是否没有更多数据了
                if (orderAdjustmentLists == null || orderAdjustmentLists.size() < pageSize)
                    mAdapter.loadMoreEnd();

            }
        });
    }

}
