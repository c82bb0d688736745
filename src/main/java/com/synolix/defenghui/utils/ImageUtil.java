/*
 * Thin wrappers over xUtils image loading. Every public overload ends in bind, which builds
 * ImageOptions with one drawable used both while loading and on failure, plus a scale type:
 * CENTER_CROP for loadImg and FIT_CENTER for loadImg2.
 */
package com.synolix.defenghui.utils;

import android.widget.ImageView;

import com.synolix.defenghui.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 网络图片加载（xUtils）
 */
public class ImageUtil {

    /**
     * 加载图片，裁剪填满控件；加载中和失败时显示默认图
     */
    public static void loadImg(String url, ImageView imageView) {
        loadImg(url, imageView, R.drawable.ic_error_img);
    }

    /**
     * 加载图片，裁剪填满控件；加载中和失败时显示errorResId
     */
    public static void loadImg(String url, ImageView imageView, int errorResId) {
        bind(url, imageView, errorResId, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * 加载图片，完整显示（不裁剪）；加载中和失败时显示默认图
     */
    public static void loadImg2(String url, ImageView imageView) {
        bind(url, imageView, R.drawable.ic_error_img, ImageView.ScaleType.FIT_CENTER);
    }

    private static void bind(String url, ImageView imageView, int errorResId, ImageView.ScaleType scaleType) {
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(errorResId)
                .setFailureDrawableId(errorResId)
                .setImageScaleType(scaleType)
                .build();
        // xUtils loads the image in the background. The view shows the loading drawable until the
        // image arrives, and the failure drawable if loading fails.
        x.image().bind(imageView, url, options);
    }
}
