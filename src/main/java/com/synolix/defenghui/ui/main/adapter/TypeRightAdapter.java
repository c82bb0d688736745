/*
 * Binds each Category to a listitem_type_right row showing its icon and name, keeping no state and
 * setting no click handling.
 */
package com.synolix.defenghui.ui.main.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.Category;
import com.synolix.defenghui.utils.ImageUtil;

public class TypeRightAdapter extends BaseQuickAdapter<Category,BaseViewHolder> {

    public TypeRightAdapter() {
        super(R.layout.listitem_type_right);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Category item) {
        final ImageView imageView = helper.getView(R.id.iv_type_cover);
        // A category without an icon passes an empty string as the URL to the loader.
        ImageUtil.loadImg(item.getIcon()!=null ? item.getIcon().getUrl() : "", imageView);
        helper.setText(R.id.tv_type_name,item.getCategoryName());
    }
}
