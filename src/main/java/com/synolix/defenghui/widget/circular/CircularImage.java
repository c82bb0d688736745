/*
 * Clips the image's drawing to the largest circle centred in the view, then restores the canvas so
 * the clip does not affect later drawing.
 */
package com.synolix.defenghui.widget.circular;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形图片（头像）：只绘制控件内切圆里的部分
 */
public class CircularImage extends AppCompatImageView {

    private final Path clipPath = new Path();

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        clipPath.reset();
        // The radius is half the shorter side: a 100×60 view gets a circle of radius 30 centred at
        // (50, 30).
        clipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
