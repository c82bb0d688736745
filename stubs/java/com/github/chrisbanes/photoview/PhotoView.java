/* Stand-in for PhotoView 2.x's PhotoView: an ImageView (no zooming) that reports taps on the drawn photo
 * to its OnPhotoTapListener. A tap is a touch that lifts near where it went down, inside the photo's drawn
 * rectangle; performClick() reports a tap at the photo's centre. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private OnPhotoTapListener mPhotoTapListener;
    private float mDownX;
    private float mDownY;

    public PhotoView(Context context) {
        super(context);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.width() > 0 && rect.height() > 0
                            && rect.contains(event.getX(), event.getY())) {
                        reportTap((event.getX() - rect.left) / rect.width(), (event.getY() - rect.top) / rect.height());
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        reportTap(0.5f, 0.5f);
        return true;
    }

    private void reportTap(float x, float y) {
        if (mPhotoTapListener != null) {
            mPhotoTapListener.onPhotoTap(this, x, y);
        }
    }

    /**
     * The drawable's bounds as drawn: mapped through the image matrix, offset by the padding.
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (rect.isEmpty()) {
            rect.set(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(),
                    getHeight() - getPaddingTop() - getPaddingBottom());
        } else {
            getImageMatrix().mapRect(rect);
        }
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
