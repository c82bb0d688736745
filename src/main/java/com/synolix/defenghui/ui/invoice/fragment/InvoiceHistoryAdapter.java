/*
 * Binds one invoice history record to one list row. BaseQuickAdapter calls convert for each
 * visible item, and the row layout is fixed in the constructor.
 */
package com.synolix.defenghui.ui.invoice.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.BigInvoice;
import com.synolix.defenghui.utils.DateUtil;
import com.synolix.defenghui.utils.Utils;

public class InvoiceHistoryAdapter extends BaseQuickAdapter<BigInvoice, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, BigInvoice item) {
        // The creation time is formatted through DateUtil with the pattern yyyy.MM.dd.
        helper.setText(R.id.tv_invoice_date, DateUtil.parse(item.getCreatedAt(), "yyyy.MM.dd"));
        // Text and colour are both taken from the same status, so a row's label and colour always
        // match.
        helper.setText(R.id.tv_invoice_status, Utils.getInvoiceStatus(item.getStatus()));
        helper.setTextColor(R.id.tv_invoice_status, Utils.getInvoiceColor(item.getStatus()));
        // Null title, content type and invoice type are shown as empty text.
        helper.setText(R.id.tv_invoice_name, item.getInvoiceTitle() != null ? item.getInvoiceTitle() : "");
        helper.setText(R.id.tv_invoice_content, item.getContentType() != null ? item.getContentType() : "");
        helper.setText(R.id.tv_invoice_way, item.getInvoiceType() != null ? item.getInvoiceType() : "");
        helper.setText(R.id.tv_invoice_price, item.getOrderTotal().toString());
    }

    /**
     * Each row is inflated from listitem_invoice_history.
     */
    public InvoiceHistoryAdapter() {
        super(R.layout.listitem_invoice_history);
    }

}
