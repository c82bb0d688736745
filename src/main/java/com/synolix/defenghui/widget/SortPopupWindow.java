/*
 * A small fixed-size popup with a radio group of sort choices; it reports the chosen sort key to a
 * Callback and then closes itself. The key is null for the default order and ASC for ascending
 * retail price. Any other choice gets DESC, which is the same field followed by desc.
 */
package com.synolix.defenghui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.synolix.defenghui.R;
import com.synolix.defenghui.utils.DensityUtil;

public class SortPopupWindow extends PopupWindow {

    public static final String ASC = "skus.retailPrice";
    public static final String DESC = "skus.retailPrice,desc";

    public interface Callback {

        void callback(String sort);
    }

    public SortPopupWindow(Context context, final Callback callback) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_sort, null);
        setContentView(layout);
        // Size is fixed at 105 by 134 dp. Being focusable and outside-touchable with a background
        // drawable lets a tap outside dismiss it, and the transparent drawable leaves only the
        // layout visible.
        setWidth(DensityUtil.dip2px(context, 105));
        setHeight(DensityUtil.dip2px(context, 134));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RadioGroup rgSort = (RadioGroup) layout.findViewById(R.id.rg_sort);
        rgSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup reports only changes of the checked id, so tapping the option that is
                // already checked sends no callback.
                switch (checkedId) {
                    case R.id.rb_sort_default:
                        callback.callback(null);
                        break;
                    case R.id.rb_sort_lower:
                        callback.callback(ASC);
                        break;
                    default:
                        callback.callback(DESC);
                        break;
                }
                dismiss();
            }
        });
    }

}
