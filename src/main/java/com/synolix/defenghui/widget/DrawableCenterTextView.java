/*
 * A TextView that centres its left drawable and its text together as one block. On every draw it
 * resets equal left and right padding from the measured text width, the drawable width and the
 * drawable padding.
 */
package com.synolix.defenghui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 带左图和文字的按钮
 * android:gravity="center_vertical"
 * android:background="@drawable/bg_popup_home"
 * android:drawableLeft="@drawable/popup_home"
 * android:drawablePadding="6dp"
 * android:text="@string/text_cart"
 * android:textColor="@color/white"
 */
public class DrawableCenterTextView extends AppCompatTextView {
	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		//得到drawable对象，即leftDrawable
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			Drawable leftDrawable = drawables[0];
			if (leftDrawable != null) {
				// Measures the whole text as one line with the current paint.
				float textWidth = getPaint().measureText(getText().toString());
				//处理android:gravity="center"和android:drawableLeft同时存在时
				//无效，居中的问题
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = 0;
				drawableWidth = leftDrawable.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				// For example, a view 300 wide with text 100, drawable 40 and padding 12 gives a
				// body of 152, so left = (300 - 152) / 2 = 74.
				int left = (int) ((getWidth() - bodyWidth) / 2);
				setPadding(left, getPaddingTop(),
						left, getPaddingBottom());
			}
		}
		// super draws only after the padding is updated, so the text and drawable land at the
		// centred position.
		super.onDraw(canvas);
	}
}
