/*
 * Shows each Aoi as one listitem_location row, binding only its aoi name to tv_location;
 * LocationActivity supplies the rows through setNewData.
 */
package com.synolix.defenghui.ui.location;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.entity.Aoi;

public class LocationAdapter extends BaseQuickAdapter<Aoi, BaseViewHolder> {

    public LocationAdapter() {
        super(R.layout.listitem_location);
    }

    @Override
    protected void convert(BaseViewHolder helper, Aoi item) {
        helper.setText(R.id.tv_location, item.getAoiName());
    }
}
