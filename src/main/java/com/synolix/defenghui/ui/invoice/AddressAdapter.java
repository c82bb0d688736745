/*
 * Binds each Address into an address-manage list row showing name and phone, the default marker
 * and the detail line. Taps on the row's edit icon go to the owning AddressDialog with the row
 * position.
 */
package com.synolix.defenghui.ui.invoice;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.Address;
import com.synolix.defenghui.widget.AddressDialog;

public class AddressAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {

    private AddressDialog dialog;

    public AddressAdapter(AddressDialog dialog) {
        super(R.layout.listitem_address_manage);
        this.dialog = dialog;
    }

    @Override
    protected void convert(BaseViewHolder helper, Address item) {
        // Captured at bind time; because the listener is replaced on every bind, a recycled row
        // reports its current position.
        final int position = helper.getLayoutPosition();

        // Missing values become empty strings, so a null name with phone 123 shows as a tab
        // followed by 123.
        helper.setText(R.id.tv_address_name, (item.getName() != null ? item.getName() : "") + "\t" +
                (item.getPhoneNumber() != null ? item.getPhoneNumber() : ""));
        helper.setVisible(R.id.tv_address_default, item.isDefault());

        helper.setText(R.id.tv_address, item.getAddressDetail() != null ? item.getAddressDetail() : "");

        ImageView imageView = helper.getView(R.id.iv_address_edit);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.gotoEdit(position);
            }
        });
    }
}
