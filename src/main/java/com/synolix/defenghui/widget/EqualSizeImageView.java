/*
 * An ImageView whose height is forced to equal the width its parent allows, making it square.
 */
package com.synolix.defenghui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 宽高一样大小的ImageView
 */
public class EqualSizeImageView extends AppCompatImageView {
    public EqualSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EqualSizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Only this and the one-argument constructor, which delegates here, apply center-crop; the
        // three-argument constructor keeps the default scale type.
        setScaleType(ScaleType.CENTER_CROP);
    }



    public EqualSizeImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 尺寸完全由父布局决定
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        //高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
