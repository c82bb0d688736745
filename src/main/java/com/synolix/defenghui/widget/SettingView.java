/*
 * A row view for one Category: it inflates a labelled row into itself and shows the category name.
 * On tap it opens SettingDetailActivity, passing the name as the title extra and the long
 * description as the object extra. setLine lets a caller remove the margins of the row's bottom
 * divider.
 */
package com.synolix.defenghui.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.Category;
import com.synolix.defenghui.ui.setting.SettingDetailActivity;

public class SettingView extends RelativeLayout {

    private View line;

    public SettingView(final Context context, final Category category) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_setting, this, true);
        TextView textView = (TextView) view.findViewById(R.id.tv_setting);
        textView.setText(category.getCategoryName());
        line = view.findViewById(R.id.view_line);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SettingDetailActivity.class);
                intent.putExtra("INTENT_EXTRA_TITLE", category.getCategoryName());
                intent.putExtra("INTENT_EXTRA_OBJECT", category.getLongDescription());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 去除底部分割线的边距
     */
    public void setLine() {
        // The cast to RelativeLayout's LayoutParams holds only while the divider sits directly in
        // a RelativeLayout; setting the params back makes the change take effect on the next
        // layout.
        LayoutParams layoutParams = (LayoutParams) line.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        line.setLayoutParams(layoutParams);
    }

}
