/*
 * Banner pager adapter for product images that maps every pager position onto the image list by
 * remainder and opens the tapped image full screen in PictureFullscreenActivity. The URL list
 * handed to the viewer is built once in the constructor from the same Icon list.
 */
package com.synolix.defenghui.ui.productdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synolix.defenghui.base.BasePagerAdapter;
import com.synolix.defenghui.bean.Icon;
import com.synolix.defenghui.ui.picture.PictureFullscreenActivity;
import com.synolix.defenghui.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailPicAdapter extends BasePagerAdapter<Icon> {
    /**
     * URLs are kept in the same order as the icons, so an index here matches the index used for
     * list.
     */
    private ArrayList<String> stringList = new ArrayList<>();

    public ProductDetailPicAdapter(Context context, List<Icon> list) {
        super(context, list);
        for (Icon icon : list) {
            stringList.add(icon.getUrl());
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(mContext);
        // position % list.size() wraps pager positions past the end: with 3 images, position 7
        // shows image 7 % 3 = 1, the second one.
        ImageUtil.loadImg2(list.get(position % list.size()).getUrl(), imageView);
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PictureFullscreenActivity.class);
                // The viewer opens at the tapped picture.
                intent.putStringArrayListExtra("INTENT_EXTRA_ID", stringList);
                intent.putExtra("INTENT_EXTRA_TITLE", position % list.size());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The cast requires mContext to be an Activity.
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) mContext), imageView, PictureFullscreenActivity.TRANSIT_PIC);
                    // Tells the viewer to name its pager for the shared-element transition started
                    // here.
                    intent.putExtra("INTENT_EXTRA_OBJECT", true);
                    ActivityCompat.startActivity(mContext, intent, compat.toBundle());
                } else {
                    mContext.startActivity(intent);
                }
            }
        });
        return imageView;
    }
}
