/*
 * Pager adapter that gives each URL its own zoomable PhotoView, filled by ImageUtil, and closes
 * the hosting screen when a photo is tapped. Pages are created and removed as the pager asks, and
 * each page view is also the key the pager tracks it by.
 */
package com.synolix.defenghui.ui.picture;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.synolix.defenghui.utils.ImageUtil;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class PictureFullscreenAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> list;

    public PictureFullscreenAdapter(Context context, List<String> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        if (this.list == null) {
            return 0;
        } else {
            return this.list.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as its key, so identity decides the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView imageView = new PhotoView(mContext);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        try {
            ImageUtil.loadImg(list.get(position), imageView);
        } catch (OutOfMemoryError e) {
            LogUtil.e("OutOfMemoryError");
        }

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView);
        // The cast in the tap handler needs the context to be a PictureFullscreenActivity; any tap
        // on the photo finishes that screen.
        imageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                ((PictureFullscreenActivity) mContext).finish();
            }
        });

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
