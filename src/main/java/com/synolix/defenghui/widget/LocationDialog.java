/*
 * A full-screen, cascading region picker that reads regions from the local database by parent id.
 * Four lists, each one screen wide, sit side by side in a horizontal scroll view that ignores user
 * swipes, so only code moves it. Picking a province or a city loads the next level and scrolls one
 * screen right. Picking a county closes the dialog and reports the three names. The tabs above the
 * lists let the user step back a level, and resetSelect marks the current tab.
 */
package com.synolix.defenghui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synolix.defenghui.R;
import com.synolix.defenghui.bean.entity.RegionEntity;
import com.synolix.defenghui.ui.addaddress.LocationAdapter;
import com.synolix.defenghui.utils.DbUtilsEx;
import com.synolix.defenghui.utils.DensityUtil;
import com.synolix.defenghui.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 地区选择对话框
 */
public class LocationDialog extends Dialog implements View.OnClickListener {

    /**
     * These hold the names of the latest picks at each level and are passed to the Callback when a
     * county is chosen.
     */
    private String province;
    private String city;
    private String county;
    private String street;

    private HorizontalScrollView mScrollView;

    private TextView mTvTitle;
    private TextView mTvProvince, mTvCity, mTvCounty, mTvStreet;
    private RecyclerView mRecyclerView1, mRecyclerView2, mRecyclerView3, mRecyclerView4;

    private Context mContext;
    private LocationAdapter mAdapter1, mAdapter2, mAdapter3, mAdapter4;
    private Callback callback;

    public LocationDialog(@NonNull Context context, Callback callback) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        this.callback = callback;

        init();
    }

    private void init() {
        setContentView(R.layout.dialog_location);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_location_title);

        mTvProvince = findViewById(R.id.tv_location_province);
        mTvCity = findViewById(R.id.tv_location_city);
        mTvCounty = findViewById(R.id.tv_location_county);
        mTvStreet = findViewById(R.id.tv_location_street);

        mScrollView = findViewById(R.id.scrollView_location);

        mRecyclerView1 = findViewById(R.id.recyclerView_location1);
        mRecyclerView2 = findViewById(R.id.recyclerView_location2);
        mRecyclerView3 = findViewById(R.id.recyclerView_location3);
        mRecyclerView4 = findViewById(R.id.recyclerView_location4);

        // Each list is exactly one screen wide, so level n appears at scroll X = n × screen width,
        // which the smoothScrollTo calls rely on.
        mRecyclerView1.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext), ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView2.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext), ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView3.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext), ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView4.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext), ViewGroup.LayoutParams.MATCH_PARENT));

        // The province tab starts selected to match the first list being visible.
        mTvProvince.setSelected(true);
    }

    private void initData() {
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView3.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView4.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter1 = new LocationAdapter();
        mAdapter2 = new LocationAdapter();
        mAdapter3 = new LocationAdapter();
        mAdapter4 = new LocationAdapter();

        mRecyclerView1.setAdapter(mAdapter1);
        mRecyclerView2.setAdapter(mAdapter2);
        mRecyclerView3.setAdapter(mAdapter3);
        mRecyclerView4.setAdapter(mAdapter4);

        // Parent id 0 is treated as the top level, so the first list is filled with its children
        // at once.
        mAdapter1.setNewData(getData(0));

    }

    private void initListener() {
        mTvProvince.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        mTvCounty.setOnClickListener(this);
        mTvStreet.setOnClickListener(this);

        // Returning true consumes every touch, so the user cannot swipe between levels and only
        // smoothScrollTo moves the view.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mTvTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right drawable. A touch closes the dialog when its raw X is at
                // least the title's right edge minus the icon width minus 11dp. For example, 1080
                // - 48 - 33 at density 3 gives 999.
                Drawable drawableRight = mTvTitle.getCompoundDrawables()[2];
                if (drawableRight != null) {
                    if (event.getRawX() >= (mTvTitle.getRight() - drawableRight.getBounds().width()-
                            DensityUtil.dip2px(mContext, 11))) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        mAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Scrolls one screen to the city list, reveals the city tab and selects it.
                mScrollView.smoothScrollTo(ScreenUtil.getScreenWidth(mContext), 0);
                mTvCity.setVisibility(View.VISIBLE);
                resetSelect(1);
                RegionEntity item = mAdapter1.getItem(position);
                mTvProvince.setText(item.getName());
                province = item.getName();
                // Cities are loaded with the tapped province's id as their parent.
                mAdapter2.setNewData(LocationDialog.this.getData(item.getId()));
            }
        });

        mAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Two screens right shows the county list.
                mScrollView.smoothScrollTo(ScreenUtil.getScreenWidth(mContext) * 2, 0);
                mTvCounty.setVisibility(View.VISIBLE);
                resetSelect(2);

                RegionEntity item = mAdapter2.getItem(position);
                mTvCity.setText(item.getName());
                city = item.getName();
                mAdapter3.setNewData(LocationDialog.this.getData(item.getId()));
            }
        });

        mAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RegionEntity item = mAdapter3.getItem(position);
                mTvCounty.setText(item.getName());
                county = item.getName();
                // The dialog closes before the caller gets the three names.
                dismiss();
                callback.callback(province, city, county);
            }
        });

        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    @Override
    protected void onStart() {
        // Makes the window full-screen, which the raw-X close check on the title relies on.
        super.onStart();
        // 全屏显示
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        // A tab click scrolls back to its level and hides the deeper tabs. Data already in the
        // deeper lists stays until the next pick replaces it. The street tab has no case, so it
        // does nothing.
        switch (v.getId()) {
            case R.id.tv_location_province:
                mScrollView.smoothScrollTo(0, 0);
                mTvCity.setVisibility(View.INVISIBLE);
                mTvCounty.setVisibility(View.INVISIBLE);
                mTvStreet.setVisibility(View.INVISIBLE);
                resetSelect(0);
                break;
            case R.id.tv_location_city:
                mScrollView.smoothScrollTo(ScreenUtil.getScreenWidth(mContext), 0);
                mTvCounty.setVisibility(View.INVISIBLE);
                mTvStreet.setVisibility(View.INVISIBLE);
                resetSelect(1);
                break;
            case R.id.tv_location_county:
                mScrollView.smoothScrollTo(ScreenUtil.getScreenWidth(mContext) * 2, 0);
                mTvStreet.setVisibility(View.INVISIBLE);
                resetSelect(2);
                break;
            default:
                break;
        }
    }

    public void resetSelect(int position) {
        // This assumes the four tabs are the direct children of one LinearLayout, in level order,
        // so the child index equals the level.
        LinearLayout layout = (LinearLayout)mTvProvince.getParent();
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setSelected(i == position);
        }
    }

    public List<RegionEntity> getData(int parentId) {
        try {
            // Returns the regions whose parentid equals the argument. On DbException the trace is
            // printed and an empty list is returned, so the list shows nothing.
            return DbUtilsEx.getInstance().selector(RegionEntity.class).where("parentid", "=", parentId).findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Receives the chosen province, city and county names.
     */
    public interface Callback {
        void callback(String province, String city, String county);
    }


}
