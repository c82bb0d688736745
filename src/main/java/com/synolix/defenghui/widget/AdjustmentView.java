/*
 * Builds one row of the order confirmation screen, showing an adjustment's name and amount, all
 * done in the constructor. The layout is inflated into this view, xUtils injects the fields, and
 * the text, colour and bottom-line visibility are set from the OrderAdjustment.
 */
package com.synolix.defenghui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.OrderAdjustment;

import java.math.BigDecimal;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 确认订单调整项View
 */
public class AdjustmentView extends RelativeLayout {


    @ViewInject(R.id.tv_confirm_adjustment_key)
    TextView mTvKey;

    @ViewInject(R.id.tv_confirm_adjustment_value)
    TextView mTvValue;

    @ViewInject(R.id.view_confirm_adjustment_line)
    View line;


    public AdjustmentView(Context context, OrderAdjustment adjustment, boolean bottomLine) {
        super(context);

        // With attachToRoot true, inflate returns this view, so the LinearLayout params below
        // apply to this row inside a LinearLayout parent.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_adjustment, this, true);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Injection must come before any use of the annotated fields, which are null until then.
        x.view().inject(this, rootView);

        mTvKey.setText(adjustment.getName() != null ? adjustment.getName() : "");
        if (adjustment.getValue() != null) {
            // ROUND_DOWN truncates toward zero, so 12.345 shows as "12.34" and -0.999 as "-0.99".
            // Only values above zero are red; zero and negative values are gray.
            mTvValue.setText(adjustment.getValue().setScale(2, BigDecimal.ROUND_DOWN).toString());
            if (adjustment.getValue().compareTo(BigDecimal.ZERO) > 0)
                mTvValue.setTextColor(ContextCompat.getColor(context, R.color.bg_red));
            else
                mTvValue.setTextColor(ContextCompat.getColor(context, R.color.font_gray1));
        } else
            mTvValue.setText("");

        // INVISIBLE rather than GONE keeps the line's space, so rows stay the same height either
        // way.
        if (bottomLine) line.setVisibility(VISIBLE);
        else line.setVisibility(INVISIBLE);

    }



}
