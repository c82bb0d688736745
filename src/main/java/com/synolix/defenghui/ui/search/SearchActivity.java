/*
 * Lets the user type a keyword or tap a recent one, and opens ProductListActivity with the keyword
 * as the INTENT_EXTRA_TITLE extra. A submitted keyword is saved as a SearchHistoryEntity row
 * through DbUtilsEx, after any existing row with the same keyword is deleted. initHistory reads
 * the rows ordered by id, keeps at most ten, and fills the FlowLayout with clickable chips from
 * generateView. It runs on every onResume, so a keyword saved before leaving the screen appears on
 * return. The cancel text is the only view wired to onClick, which closes the activity.
 */
package com.synolix.defenghui.ui.search;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.defenghui.R;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.entity.SearchHistoryEntity;
import com.synolix.defenghui.ui.productlist.ProductListActivity;
import com.synolix.defenghui.utils.DbUtilsEx;
import com.synolix.defenghui.utils.DensityUtil;
import com.synolix.defenghui.widget.FlowLayout;

import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

public class SearchActivity extends BaseActivity {
    @ViewInject(R.id.edt_search)
    EditText mEditText;
    @ViewInject(R.id.flowLayout_search)
    FlowLayout mFlowLayout;
    @ViewInject(R.id.llyt_header)
    LinearLayout mHeaderLayout;
    @ViewInject(R.id.tv_search_cancel)
    TextView mTvCancel;

    /**
     * Chip padding in pixels, converted from 13dp and 7dp in initTitleBar; generateView reads
     * these, so it must run after initTitleBar.
     */
    private int paddingHorizontal;
    private int paddingVertical;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initTitleBar() {
        paddingHorizontal = DensityUtil.dip2px(mContext, 13);
        paddingVertical = DensityUtil.dip2px(mContext, 7);
        compat(mHeaderLayout, ContextCompat.getColor(mContext, R.color.bg_gray18));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mTvCancel.setOnClickListener(this);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions may arrive with a null event, so the event is null-checked before
                // its key code is read. A hardware Enter counts once, on its key-down.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {//发送或回车键
                    // Trimmed first, so input of only spaces counts as empty and does nothing.
                    String keyword = mEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        // Navigation starts before the database write, so a DbException still
                        // leaves the search opened.
                        Intent intent = new Intent(mContext, ProductListActivity.class);
                        intent.putExtra("INTENT_EXTRA_TITLE", keyword);
                        startActivity(intent);
                        //数据库保存记录
                        try {
                            //如果存在该记录，先删掉，保证在最前面
                            SearchHistoryEntity entity = DbUtilsEx.getInstance()
                                    .selector(SearchHistoryEntity.class)
                                    .where("keyword", "=", keyword)
                                    .findFirst();
                            // findFirst returns at most one row, so this deletes a single existing
                            // match before the fresh row is saved.
                            if (entity != null) {
                                DbUtilsEx.getInstance().delete(entity);
                            }

                            SearchHistoryEntity entity1 = new SearchHistoryEntity();
                            entity1.setKeyword(keyword);
                            DbUtilsEx.getInstance().save(entity1);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click closes the screen; only mTvCancel is registered with this listener.
        finish();
    }

    /**
     * One instance per history chip, holding that chip's keyword for the click.
     */
    class MyOnClickListener implements View.OnClickListener {
        private String keyword;

        public MyOnClickListener(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View v) {
            // Opens the product list the same way a typed search does.
            Intent intent = new Intent(mContext, ProductListActivity.class);
            intent.putExtra("INTENT_EXTRA_TITLE", keyword);
            startActivity(intent);

            try {
                SearchHistoryEntity entity = DbUtilsEx.getInstance()
                        .selector(SearchHistoryEntity.class)
                        .where("keyword", "=", keyword)
                        .findFirst();
                //如果存在，先删掉，保证在最前面
                if (entity != null) {
                    DbUtilsEx.getInstance().delete(entity);

                    SearchHistoryEntity entity1 = new SearchHistoryEntity();
                    entity1.setKeyword(keyword);
                    DbUtilsEx.getInstance().save(entity1);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one wrap-content history chip at 14sp with the padding fields and a gray rounded
     * background; the click listener repeats the search for kw.
     */
    public TextView generateView(String kw) {
        TextView textView = new TextView(mContext);
        textView.setText(kw);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray1));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        textView.setBackgroundResource(R.drawable.shape_gray_corner);
        textView.setOnClickListener(new MyOnClickListener(kw));
        return textView;
    }

    private void initHistory() {
        // Cleared first so repeated onResume calls do not stack duplicate chips.
        mFlowLayout.removeAllViews();

        try {
            List<SearchHistoryEntity> list = DbUtilsEx.getInstance()
                    .selector(SearchHistoryEntity.class)
                    .orderBy("id", true)
                    .findAll();

            if (list != null && list.size() != 0) {
                // Keeps the first ten rows of the ordered list; with 15 rows only the ten highest
                // ids become chips.
                if (list.size() > 10) list = list.subList(0, 10);
                for (SearchHistoryEntity entity : list) {
                    TextView textView = generateView(entity.getKeyword());
                    mFlowLayout.addView(textView);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Rebuilt on every resume, so history saved by a search started on this screen shows up
        // after returning from the product list.
        initHistory();
        super.onResume();
    }
}
