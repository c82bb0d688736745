/*
 * Binds one saved invoice header (company name and tax number) to a list row. Each row's edit icon
 * calls back into the owning InvoiceManageFragment with that item's id.
 */
package com.synolix.defenghui.ui.invoice.fragment;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.Invoice;

public class InvoiceManageAdapter extends BaseQuickAdapter<Invoice, BaseViewHolder> {

    /**
     * Kept so that edit clicks can be routed to gotoEdit.
     */
    private InvoiceManageFragment fragment;

    @Override
    protected void convert(BaseViewHolder helper, final Invoice item) {
        // A null company name leaves the row's name text empty.
        helper.setText(R.id.tv_invoice_company_name, item.getCompanyName() != null ? "单位名称：" + item.getCompanyName() : "");
        helper.setText(R.id.tv_invoice_code, "纳税人识别号：" + item.getTaxNumber());
        ImageView btn = helper.getView(R.id.iv_invoice_edit);
        // Set again on every bind, so a recycled row's icon always refers to the item it currently
        // shows.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.gotoEdit(item.getId());
            }
        });
    }

    public InvoiceManageAdapter(InvoiceManageFragment fragment) {
        super(R.layout.listitem_invoice);
        this.fragment = fragment;
    }

}
