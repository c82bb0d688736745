/*
 * Binds each Address to a listitem_address_manage row and routes the row's edit icon back to the
 * hosting AddressManageActivity's gotoEdit.
 */
package com.synolix.defenghui.ui.addressmanage;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.Address;

/**
 * 地址管理适配器
 */
public class AddressManageAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {

    public AddressManageAdapter() {
        super(R.layout.listitem_address_manage);
    }

    @Override
    protected void convert(BaseViewHolder helper, Address item) {
        // The position is captured when the row is bound and read later by the click listener.
        final int position = helper.getLayoutPosition();
        // A null name or phone becomes an empty string before the two are joined by a tab. For
        // example, a null name with phone P shows a tab followed by P.
        helper.setText(R.id.tv_address_name,(item.getName() != null?item.getName():"") + "\t" +(item.getPhoneNumber() != null?item.getPhoneNumber():"" ));
        helper.setVisible(R.id.tv_address_default,item.isDefault());
        helper.setText(R.id.tv_address,item.getAddressDetail() != null?item.getAddressDetail():"");
        ImageView ivEdit = helper.getView(R.id.iv_address_edit);
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddressManageActivity)mContext).gotoEdit(position);
            }
        });
    }
}
