/*
 * Shows one order-status tab as a paged list that loads more rows on scroll, and runs the actions
 * for each row. The status comes from the arguments written by newInstance and is read in
 * initTitleBar before any request is made. onRefresh resets pageNum to 0 and calls requestData,
 * and the load-more listener increments pageNum first, so both paths share pageNum and mAdapter.
 * delete, receive and back take a row's view holder and position, send a PUT, and on success
 * change that row's buttons in place without reloading the list; pay either marks the row closed
 * or opens the pay dialog.
 */
package com.synolix.defenghui.ui.orderlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseFragment;
import com.synolix.defenghui.bean.Order;
import com.synolix.defenghui.bean.OrderList;
import com.synolix.defenghui.bean.bus.PayResultEvent;
import com.synolix.defenghui.widget.PayDialog;

import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_order)
public class OrderFragment extends BaseFragment {
    /**
     * Request code for the order detail screen; onActivityResult reloads the list only when a
     * result comes back under this code with RESULT_OK.
     */
    public static final int REQUEST_CODE = 4534;

    /**
     * 订单状态
     */
    private String status;

    @ViewInject(R.id.recyclerView_order)
    RecyclerView mRecyclerView;

    private OrderAdapter mAdapter;

    /**
     * Zero-based index of the page most recently asked for. requestData compares it with the page
     * it captured, so any change here makes older in-flight responses count as stale.
     */
    private int pageNum = 0;
    /**
     * Rows per page. A response shorter than this ends load-more; for example, 7 rows out of 10
     * means no further page is asked for.
     */
    private int pageSize = 10;

    @Override
    protected void initTitleBar() {
        // Reads the status stored by newInstance under the same key. It is null for the first tab
        // and is sent as the orderStatus query value.
        status = getArguments().getString("INTENT_EXTRA_ID");
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new OrderAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    protected void lazyLoad() {
        mIsVisible = false;
        onRefresh(null);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // Passes the clicked row's order id to the detail screen; a RESULT_OK return from
                // it triggers a reload in onActivityResult.
                intent.putExtra("INTENT_EXTRA_ID", mAdapter.getItem(position).getOrderId());
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances pageNum before requesting, so the stale check in requestData matches
                // this request.
                pageNum++;
                requestData();
            }
        }, mRecyclerView);
    }

    @Override
    public void onClick(View v) {
    }


    public static OrderFragment newInstance(String status) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_EXTRA_ID", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The event argument is never read: OrderListActivity passes its pay event and
     * onActivityResult passes null. Load-more is re-enabled because a previous short page may have
     * ended it.
     */
    public void onRefresh(PayResultEvent event) {
        mAdapter.setEnableLoadMore(true);
        pageNum = 0;
        requestData();
    }

    public void requestData() {
        // Captures the page this request is for, since pageNum may change before the response
        // arrives.
        final int page = pageNum;
        RequestParamsEx params = new RequestParamsEx("https://dev.shop.example/shop-site/api/order");
        params.addQueryStringParameter("orderStatus", status);
        params.addQueryStringParameter("page", pageNum + "");
        params.addQueryStringParameter("size", pageSize + "");
        x.http().get(params, new ActionCallBack<OrderList>(this, OrderList.class) {
            @Override
            public void onBizSuccess(OrderList result) {
                // A response for a page other than the one last asked for is stale.
                if (page != pageNum) {
                    return;
                }
                // Page 0 replaces the whole list and sets the empty or loaded status; any later
                // page is appended.
                if (page == 0) {
                    //初始化数据
                    mAdapter.setNewData(result);
                    if (result == null || result.size() == 0) {
                        //初始化页面状态
                        setStatus(1);
                    } else {
                        //成功加载数据
                        setStatus(0);
                    }
                } else {
                    //更多数据，添加数据
                    mAdapter.addData(result);
                }
                mAdapter.loadMoreComplete();
                // A null or short page marks the end. With pageSize 10, a response of 7 stops
                // load-more, while exactly 10 allows one more request, which may come back empty
                // and end it then.
                if (result == null || result.size() < pageSize) {
                    //加载更多结束
                    mAdapter.loadMoreEnd();
                }
            }
        });
    }

    public void delete(final BaseViewHolder helper, int position) {
        String url = "https://dev.shop.example/shop-site/api/order/cancel/" + mAdapter.getItem(position).getOrderId();
        RequestParamsEx params = new RequestParamsEx(url);
        //订单关闭原因
        params.addQueryStringParameter("reason", null);
        x.http().request(HttpMethod.PUT, params, new ActionCallBack<String>(this, String.class) {
            @Override
            public void onBizSuccess(String result) {
                // The captured holder's buttons are switched to the closed state directly; the
                // order data in the adapter is left as it was.
                toast("取消成功");
                Button btnClose = helper.getView(R.id.btn_order_close);
                Button btnDelete = helper.getView(R.id.btn_order_delete);
                Button btnPay = helper.getView(R.id.btn_order_pay);
                btnClose.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.GONE);
                btnPay.setVisibility(View.GONE);
            }
        });
    }

    public void pay(final BaseViewHolder helper, int position) {
        Order order = mAdapter.getItem(position);
        //未关闭，则去付款
        long cutOff = order.getCreatedAt() + order.getPayCutOff() * 1000L;
        // Once the deadline has passed, the row is shown as closed locally and no request is sent.
        if (cutOff < System.currentTimeMillis()) {
            //退刷界面
            Button btnClose = helper.getView(R.id.btn_order_close);
            Button btnDelete = helper.getView(R.id.btn_order_delete);
            Button btnPay = helper.getView(R.id.btn_order_pay);
            btnClose.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            btnPay.setVisibility(View.GONE);
            toast("交易已关闭");
        } else {
            new PayDialog(mContext, order).show();
        }
    }

    public void receive(final BaseViewHolder helper, int position) {
        String url = "https://dev.shop.example/shop-site/api/order/confirm/" + mAdapter.getItem(position).getOrderId();
        RequestParamsEx params = new RequestParamsEx(url);
        x.http().request(HttpMethod.PUT, params, new ActionCallBack<String>(this, String.class) {
            @Override
            public void onBizSuccess(String result) {
                Button btnReceive = helper.getView(R.id.btn_order_receive);
                // Only the receive button is hidden after the confirm request succeeds.
                btnReceive.setVisibility(View.GONE);
            }
        });
    }

    public void back(final BaseViewHolder helper, int position) {
        String url = "https://dev.shop.example/shop-site/api/order/backing/" + mAdapter.getItem(position).getOrderId();
        RequestParamsEx params = new RequestParamsEx(url);
        x.http().request(HttpMethod.PUT, params, new ActionCallBack<String>(this, String.class) {
            @Override
            public void onBizSuccess(String result) {
                Button btnClose = helper.getView(R.id.btn_order_close);
                Button btnBack = helper.getView(R.id.btn_order_back);
                // After the backing request succeeds, the row shows the close button in place of
                // the back button.
                btnClose.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            onRefresh(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
