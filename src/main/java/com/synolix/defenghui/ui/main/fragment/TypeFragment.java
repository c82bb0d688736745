/*
 * Two-pane category browser. The left list holds the children of category -1, and the right grid
 * (3 columns under a title header) holds the children of the chosen left entry. A tap on a
 * right-hand item opens ProductListActivity with that category's id. initData must build both
 * adapters and the header before lazyLoad triggers requestData, because the response writes into
 * them. selectChanged is public, and the left adapter is built with this fragment.
 */
package com.synolix.defenghui.ui.main.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseFragment;
import com.synolix.defenghui.bean.Category;
import com.synolix.defenghui.ui.main.adapter.TypeLeftAdapter;
import com.synolix.defenghui.ui.main.adapter.TypeRightAdapter;
import com.synolix.defenghui.ui.productlist.ProductListActivity;
import com.synolix.defenghui.ui.search.SearchActivity;
import com.synolix.defenghui.utils.DensityUtil;
import com.synolix.defenghui.widget.DrawableCenterTextView;
import com.synolix.defenghui.widget.StatusBarCompat;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_type)
public class TypeFragment extends BaseFragment {
    /**
     * 搜索控件
     */
    @ViewInject(R.id.tv_type_search)
    DrawableCenterTextView mTvSearch;
    /**
     * 左侧分类名称RecyclerView
     */
    @ViewInject(R.id.recyclerView_type_name)
    RecyclerView mLeftRecyclerView;
    /**
     * 右侧子分类RecyclerView
     */
    @ViewInject(R.id.recyclerView_type_product)
    RecyclerView mRightRecyclerView;

    /**
     * Header shown above the right grid. It is set only by getHeaderView, which must run before
     * selectChanged writes the category name into it.
     */
    TextView mTvBrandTitle;
    /**
     * RecyclerView适配器
     */
    private TypeLeftAdapter mLeftAdapter;
    private TypeRightAdapter mRightAdapter;

    @Override
    protected void initTitleBar() {
        StatusBarCompat.fitsSystemWindows(rootView.findViewById(R.id.llyt_header));
        setTitle("分类");
    }

    @Override
    protected void initData() {
        mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The right pane is a 3-column grid, while the left pane is a single column.
        mRightRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mLeftAdapter = new TypeLeftAdapter(this);
        mLeftRecyclerView.setAdapter(mLeftAdapter);
        mRightAdapter = new TypeRightAdapter();
        mRightRecyclerView.setAdapter(mRightAdapter);
        // The header is added once here; selectChanged only changes its text.
        mRightAdapter.addHeaderView(getHeaderView());
    }

    @Override
    protected void lazyLoad() {
        // Categories load lazily rather than in initData, so nothing is fetched until lazyLoad
        // runs.
        requestData();
    }

    @Override
    protected void initListener() {
        mTvSearch.setOnClickListener(this);
        mRightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Category category = mRightAdapter.getItem(position);
                Intent intent = new Intent(mContext, ProductListActivity.class);
                // Only the category id is passed; ProductListActivity reads it under
                // INTENT_EXTRA_ID.
                intent.putExtra("INTENT_EXTRA_ID", category.getCategoryId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_type_search:
            toActivityHorizontal(SearchActivity.class);
            break;
        default:
            break;
        }
    }

    /**
     * Overridden with an empty body, so this fragment gets no status-view setup from this method.
     */
    @Override
    protected void initStatusView() {

    }

    public void requestData() {
        RequestParamsEx params = new RequestParamsEx("https://dev.mall.example/api/category/-1");
        x.http().get(params, new ActionCallBack<Category>(this, Category.class) {
            @Override
            public void onBizSuccess(Category result) {
                // Reads the children without a null check on result, so the response must hold a
                // category.
                List<Category> list = result.getAllChildCategorys();
                mLeftAdapter.setNewData(list);
                if (list != null && list.size() > 0) {
                    // The first left entry is chosen automatically, so the right grid is filled
                    // without a tap; an empty list leaves the right grid unchanged.
                    selectChanged(0);
                }
            }
        });
    }

    public TextView getHeaderView() {
        mTvBrandTitle = new TextView(mContext);
        mTvBrandTitle.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray1));
        mTvBrandTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvBrandTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        // The header is 45 dp tall, converted to pixels by DensityUtil for the device.
        mTvBrandTitle.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil
                .dip2px(mContext, 45)));
        return mTvBrandTitle;
    }

    public void selectChanged(int position) {
        Category category = mLeftAdapter.getItem(position);
        mTvBrandTitle.setText(category.getCategoryName() != null ? category.getCategoryName() : "");
        List<Category> list = category.getAllChildCategorys();
        // Status 1 is set when the category has no children and 0 otherwise; the list is passed to
        // the adapter either way.
        if (list != null && list.size() != 0) {
            setStatus(0);
        } else {
            setStatus(1);
        }
        mRightAdapter.setNewData(list);
    }
}
