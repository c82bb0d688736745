/*
 * Supplies the listitem_home row layout to a BaseQuickAdapter list of Category items, with no
 * per-row binding of its own.
 */
package com.synolix.defenghui.ui.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.Category;

public class HomeAdapter extends BaseQuickAdapter<Category,BaseViewHolder> {

    public HomeAdapter() {
        super(R.layout.listitem_home);
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
    }
}
