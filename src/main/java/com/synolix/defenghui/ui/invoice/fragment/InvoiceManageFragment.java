/*
 * Lists the user's saved invoice headers in one unpaged request. The add button opens
 * AddInvoiceHeaderActivity with no id, and a row's edit icon opens it through gotoEdit with the
 * header id. Both use REQUEST_CODE, and a RESULT_OK reply reloads the whole list.
 */
package com.synolix.defenghui.ui.invoice.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseFragment;
import com.synolix.defenghui.bean.InvoiceList;
import com.synolix.defenghui.ui.invoice.AddInvoiceHeaderActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发票管理
 */
@ContentView(R.layout.fragment_invoice_manage)
public class InvoiceManageFragment extends BaseFragment {

	// 参数
	public static final int REQUEST_CODE = 3623;

	// 布局控件
	@ViewInject(R.id.recyclerView_invoice_manage)
	RecyclerView mRecyclerView;
	@ViewInject(R.id.btn_invoice_add)
	Button mBtnAdd;

	// 适配器
	private InvoiceManageAdapter mAdapter;

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void initData() {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		// The adapter gets this fragment so that its edit icons can call gotoEdit.
		mAdapter = new InvoiceManageAdapter(this);
		mRecyclerView.setAdapter(mAdapter);
		requestData();
	}

	@Override
	protected void initListener() {
		// The fragment is the click listener, and onClick tells views apart by id.
		mBtnAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_invoice_add) {
			// Opened without an id extra, unlike gotoEdit.
			startActivityForResult(new Intent(mContext, AddInvoiceHeaderActivity.class), REQUEST_CODE);
		}
	}

	public void requestData() {
		RequestParamsEx params = new RequestParamsEx("https://api.shop.example/site/api/invoice");
		x.http().get(params, new ActionCallBack<InvoiceList>(this, InvoiceList.class) {
			@Override
			public void onBizSuccess(InvoiceList data) {
				// The whole list is replaced on each request; status is 1 when the result is empty
				// and 0 otherwise.
				mAdapter.setNewData(data);
				if (data == null || data.size() == 0) {
					setStatus(1);
				} else {
					setStatus(0);
				}
			}
		});
	}

	public void gotoEdit(Long id) {
		// Uses the same request code as the add button, so onActivityResult handles both alike.
		startActivityForResult(new Intent(mContext, AddInvoiceHeaderActivity.class).putExtra("INTENT_EXTRA_ID", id), REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to this fragment's own request reloads the list; a cancelled
		// screen leaves it unchanged.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			requestData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
