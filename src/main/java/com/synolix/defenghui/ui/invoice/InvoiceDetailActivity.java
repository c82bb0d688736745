/*
 * Shows one invoice record: initData reads the record id from the launching intent and requestData
 * fetches that record, then fills every field on success. Paper invoices show a recipient and
 * mailing address, while other types reuse the same two views for phone and email. Every nullable
 * field is replaced by an empty string or skipped, so a partial record still renders.
 */
package com.synolix.defenghui.ui.invoice;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.BigInvoice;
import com.synolix.defenghui.utils.Utils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发票详情页
 */
public class InvoiceDetailActivity extends BaseActivity {

	// 参数
	private long id;

	// 布局控件
	@ViewInject(R.id.tv_invoice_status)
	TextView mTvStatus;
	@ViewInject(R.id.tv_invoice_header)
	TextView mTvHeader;
	@ViewInject(R.id.llyt_invoice_header)
	LinearLayout mHeaderLayout;
	@ViewInject(R.id.tv_invoice_company_name)
	TextView mTvCompanyName;
	@ViewInject(R.id.tv_invoice_code)
	TextView mTvCode;
	@ViewInject(R.id.tv_invoice_mode)
	TextView mTvMode;
	@ViewInject(R.id.tv_invoice_name)
	TextView mTvName;
	@ViewInject(R.id.tv_invoice_address)
	TextView mTvAddress;
	@ViewInject(R.id.tv_invoice_type)
	TextView mTvContentType;
	@ViewInject(R.id.tv_invoice_price)
	TextView mTvPrice;
	@ViewInject(R.id.tv_invoice_remark)
	TextView mTvRemark;

	@Override
	protected void initTitleBar() {
		setBack();
		setTitle("发票详情");
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invoice_detail;
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// A missing extra gives 0, and the request is still sent with that id.
		id = getIntent().getLongExtra("INTENT_EXTRA_ID", 0);
		requestData();
	}

	public void requestData() {
		// The id is appended as the last path segment; for example, id 42 requests
		// .../invoice/log/42.
		String url = "https://api.shop.example/site/api/invoice/log/" + id;
		RequestParamsEx params = new RequestParamsEx(url);
		// Only the success path is overridden, so failures fall through to ActionCallBack's own
		// handling.
		x.http().get(params, new ActionCallBack<BigInvoice>(this, BigInvoice.class) {
			@Override
			public void onBizSuccess(BigInvoice data) {
				// Status text and colour come from the same status value, so they always agree.
				mTvStatus.setText(Utils.getInvoiceStatus(data.getStatus()));
				mTvStatus.setTextColor(Utils.getInvoiceColor(data.getStatus()));
				// Only an exact "个人" title shows as personal; any other value, null included,
				// shows as company.
				mTvHeader.setText(TextUtils.equals(data.getInvoiceTitle(), "个人") ? "个人" : "公司");
				// The company block is made visible only when both name and tax number are
				// present; it is never hidden here, so otherwise the layout's own visibility
				// applies.
				if (data.getCompanyName() != null && data.getTaxNumber() != null) {
					mHeaderLayout.setVisibility(View.VISIBLE);
					mTvCompanyName.setText("公司名称：" + data.getCompanyName());
					mTvCode.setText("纳税人识别号：" + data.getTaxNumber());
				}
				mTvMode.setText(data.getInvoiceType() != null ? data.getInvoiceType() : "");
				// Paper invoices use the name and address views for recipient and mailing address;
				// any other type reuses them for phone and email.
				if (TextUtils.equals(data.getInvoiceType(), "纸质发票")) {
					// A missing name or phone becomes an empty string, and the two parts are
					// separated by two tabs.
					String name = "收件人：" + (data.getAddress() != null && data.getAddress().getName() != null ? data.getAddress().getName() : "") + "\t\t" + (data.getPhoneNumber() != null ? data.getPhoneNumber() : "");
					mTvName.setText(name);
					mTvAddress.setText(data.getAddress() != null ? "寄送地址：" + data.getAddress().getAddressDetail() : "");
				}
				else {
					mTvName.setText(data.getPhoneNumber() != null ? "电话：" + data.getPhoneNumber() : "");
					mTvAddress.setText(data.getEmail() != null ? "邮箱：" + data.getEmail() : "");
				}
				mTvContentType.setText(data.getContentType() != null ? data.getContentType() : "");
				// The order total goes through Utils.setScale for display; a null total leaves the
				// view empty.
				mTvPrice.setText(data.getOrderTotal() != null ? Utils.setScale(data.getOrderTotal()) : "");
				mTvRemark.setText(data.getReason() != null ? data.getReason() : "");
			}
		});
	}

}
