/*
 * Binds region entries to list rows by putting each RegionEntity's name into the row's text view.
 */
package com.synolix.defenghui.ui.addaddress;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.entity.RegionEntity;

public class LocationAdapter extends BaseQuickAdapter<RegionEntity,BaseViewHolder>{

    public LocationAdapter() {
        // Every row uses the same listitem_location layout.
        super(R.layout.listitem_location);
    }
    @Override
    protected void convert(BaseViewHolder helper, RegionEntity item) {
        helper.setText(R.id.tv_location,item.getName());
    }
}
