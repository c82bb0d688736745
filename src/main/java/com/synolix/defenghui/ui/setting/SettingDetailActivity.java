/*
 * Detail page showing a title and a body passed in the starting intent extras. A missing extra
 * shows an empty title or body instead of failing.
 */
package com.synolix.defenghui.ui.setting;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 说明详情：标题取 INTENT_EXTRA_TITLE，正文取 INTENT_EXTRA_OBJECT（纯文本或HTML）
 */
public class SettingDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_setting_detail)
    TextView mTvContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_detail;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        String title = getIntent().getStringExtra("INTENT_EXTRA_TITLE");
        setTitle(title != null ? title : "");
    }

    @Override
    protected void initData() {
        String content = getIntent().getStringExtra("INTENT_EXTRA_OBJECT");
        // Html.fromHtml treats line breaks in plain text as whitespace, so a newline shows as a
        // space unless the text uses HTML tags such as br.
        mTvContent.setText(content != null ? Html.fromHtml(content) : "");
    }

    @Override
    public void onClick(View v) {

    }
}
