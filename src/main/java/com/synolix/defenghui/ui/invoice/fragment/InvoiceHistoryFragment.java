/*
 * Shows the user's invoice history as a paged list. initData attaches the adapter and loads page
 * 0, and each load-more request raises pageNum by one and fetches the next page. The callback
 * replaces the list on page 0 and appends on later pages, and it stops load-more once a page comes
 * back shorter than pageSize. Tapping a row opens InvoiceDetailActivity with that record's id.
 */
package com.synolix.defenghui.ui.invoice.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseFragment;
import com.synolix.defenghui.bean.BigInvoice;
import com.synolix.defenghui.bean.BigInvoiceList;
import com.synolix.defenghui.ui.invoice.InvoiceDetailActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发票历史
 */
@ContentView(R.layout.fragment_invoice_history)
public class InvoiceHistoryFragment extends BaseFragment {

	// 布局控件
	@ViewInject(R.id.recyclerView_invoice_history)
	RecyclerView mRecyclerView;

	// 适配器
	private InvoiceHistoryAdapter mAdapter;

	// 分页参数
	private int pageNum = 0;
	/**
	 * Sent as the page size and also used as the threshold that detects the last page.
	 */
	private int pageSize = 10;

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void initData() {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		mAdapter = new InvoiceHistoryAdapter();
		mRecyclerView.setAdapter(mAdapter);
		requestData();
	}

	@Override
	protected void initListener() {
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The id is passed under the same extra key that InvoiceDetailActivity reads.
				BigInvoice item = mAdapter.getItem(position);
				Intent intent = new Intent(mContext, InvoiceDetailActivity.class);
				intent.putExtra("INTENT_EXTRA_ID", item.getId());
				startActivity(intent);
			}
		});
		mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Raised before the request so that requestData sends the new page; onBizFailure
				// lowers it again if that page fails.
				pageNum++;
				requestData();
			}
		}, mRecyclerView);
	}

	@Override
	public void onClick(View v) {

	}

	public void requestData() {
		RequestParamsEx params = new RequestParamsEx("https://api.shop.example/site/api/invoice/log");
		// Pages are zero-based, so the first request asks for page 0.
		params.addQueryStringParameter("page", "" + pageNum);
		params.addQueryStringParameter("size", "" + pageSize);
		x.http().get(params, new ActionCallBack<BigInvoiceList>(this, BigInvoiceList.class) {
			@Override
			public void onBizSuccess(BigInvoiceList data) {
				// Only the first page replaces the data and sets the status: 1 for an empty
				// result, 0 otherwise.
				if (pageNum == 0) {
					mAdapter.setNewData(data);
					if (data == null || data.size() == 0) {
						setStatus(1);
					} else {
						setStatus(0);
					}
				} else {
					mAdapter.addData(data);
				}
				// The loading state is cleared on every success before checking for the end.
				mAdapter.loadMoreComplete();
				// For example, with 23 records, pages 0 and 1 return 10 each and page 2 returns 3,
				// which is less than 10, so load-more ends. A final page of exactly 10 leads to
				// one more request, which returns fewer and ends it.
				if (data == null || data.size() < pageSize) {
					mAdapter.loadMoreEnd();
				}
			}

			@Override
			public void onBizFailure(String message) {
				// A failed first page leaves pageNum at 0 and gets only the base handling.
				super.onBizFailure(message);
				// A later page that failed is asked for again when the user retries.
				if (pageNum > 0) {
					pageNum--;
					mAdapter.loadMoreFail();
				}
			}
		});
	}

}
