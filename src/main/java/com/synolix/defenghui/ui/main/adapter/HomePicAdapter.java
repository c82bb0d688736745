/*
 * Builds one ImageView page per pager position from a list of Category items. Each page loads the
 * category's icon and, on tap, opens ProductListActivity for that category. The view is added to
 * the container and returned as the page's key object.
 */
package com.synolix.defenghui.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synolix.defenghui.base.BasePagerAdapter;
import com.synolix.defenghui.bean.Category;
import com.synolix.defenghui.ui.productlist.ProductListActivity;
import com.synolix.defenghui.utils.ImageUtil;

import java.util.List;

public class HomePicAdapter extends BasePagerAdapter<Category> {

    public HomePicAdapter(Context mContext, List<Category> list) {
        super(mContext, list);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(mContext);

        // The position is wrapped by the list size, so position 7 over 3 categories shows category
        // 1. An empty list makes the modulo throw.
        final Category category = list.get(position % list.size());
        ImageUtil.loadImg(category.getIcon().getUrl(), imageView);

        //设置图片点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductListActivity.class);
                // The product list screen receives the category id under the INTENT_EXTRA_ID key.
                intent.putExtra("INTENT_EXTRA_ID", category.getCategoryId());
                mContext.startActivity(intent);
            }
        });
        container.addView(imageView);
        return imageView;
    }
}
