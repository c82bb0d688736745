package com.synolix.defenghui.ui.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.synolix.defenghui.R;
import com.synolix.defenghui.api.ActionCallBack;
import com.synolix.defenghui.api.RequestParamsEx;
import com.synolix.defenghui.base.BaseFragment;
import com.synolix.defenghui.bean.Category;
import com.synolix.defenghui.bean.CategoryList;
import com.synolix.defenghui.bean.MessageNum;
import com.synolix.defenghui.bean.entity.Aoi;
import com.synolix.defenghui.ui.location.LocationActivity;
import com.synolix.defenghui.ui.main.adapter.HomePicAdapter;
import com.synolix.defenghui.ui.message.MessageActivity;
import com.synolix.defenghui.ui.message.MessageListActivity;
import com.synolix.defenghui.ui.productlist.ProductListActivity;
import com.synolix.defenghui.ui.search.SearchActivity;
import com.synolix.defenghui.utils.DbUtilsEx;
import com.synolix.defenghui.utils.DensityUtil;
import com.synolix.defenghui.utils.ImageUtil;
import com.synolix.defenghui.utils.PermissionUtil;
import com.synolix.defenghui.utils.ScreenUtil;
import com.synolix.defenghui.widget.DrawableCenterTextView;
import com.synolix.defenghui.widget.FlowLayout;
import com.synolix.defenghui.widget.LooperViewPager;
import com.synolix.defenghui.widget.StatusBarCompat;

import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {

    /**
     * Support-library fragments accept request codes only within the lower 16 bits, and 0x609
     * (1545) fits.
     */
    public final static int ADDRESS_REQUEST_CODE = 0x609;
    public final static int ACCESS_FINE_LOCATION_CODE = 123;

    @ViewInject(R.id.tv_home_dot)
    TextView mTvMsgNum;
    @ViewInject(R.id.iv_home_message)
    ImageView mIvMessage;
    @ViewInject(R.id.tv_home_location)
    TextView mTvLocation;
    @ViewInject(R.id.tv_home_search)
    DrawableCenterTextView mTvSearch;
    @ViewInject(R.id.flowLayout_brand)
    FlowLayout mFlowLayout;
    @ViewInject(R.id.flowLayout_activity)
    FlowLayout mFlowLayout2;
    private int brandWidth;
    private int brandHeight;
    private int activityWidth;
    private int activityHeight;
    private int activityMargin;

    public AMapLocationClient mLocationClient;

    final AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // An error code of 0 means the fix succeeded. Any other value only shows the
                // failure text and stores nothing.
                if (aMapLocation.getErrorCode() == 0) {
                    Aoi aoi = new Aoi();
                    aoi.setProvince(aMapLocation.getProvince());
                    aoi.setCity(aMapLocation.getCity());
                    aoi.setDistrict(aMapLocation.getDistrict());
                    aoi.setStreet(aMapLocation.getStreet());
                    aoi.setStreetNum(aMapLocation.getStreetNum());
                    aoi.setAoiName(aMapLocation.getAoiName());
                    try {
                        // The stored Aoi table is emptied before saving, so it holds at most the
                        // latest fix. initData and onActivityResult read only element 0.
                        DbUtilsEx.getInstance().delete(Aoi.class);
                        DbUtilsEx.getInstance().save(aoi);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // The label is updated even if the database write threw.
                    mTvLocation.setText(aMapLocation.getAoiName());
                } else {
                    mTvLocation.setText("定位失败");
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };
    @ViewInject(R.id.looper_viewpager_home)
    LooperViewPager mLooperViewPager;

    @Override
    protected void initTitleBar() {
        StatusBarCompat.fitsSystemWindows(rootView.findViewById(R.id.llyt_header));
        // Four brand cells fit across the screen. For example, 1080 px wide gives 270 px each.
        brandWidth = ScreenUtil.getScreenWidth(mContext) / 4;
        brandHeight = DensityUtil.dip2px(mContext, 80);
        // Two activity columns share the screen minus a 2dp gap. For example, 1080 px with 2dp = 4
        // px gives 538 px per column.
        activityWidth = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 2)) / 2;
        activityHeight = DensityUtil.dip2px(mContext, 85);
        activityMargin = DensityUtil.dip2px(mContext, 2);
    }

    @Override
    protected void initData() {
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        // The banner keeps a 75:29 width-to-height ratio. Multiplying before dividing keeps
        // integer precision, so 1080 px gives 31320 / 75 = 417 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 29 / 75);
        mLooperViewPager.setLayoutParams(layoutParams);
        try {
            // Shows the last stored location name straight away, before the fresh fix from
            // initLocation arrives.
            List<Aoi> aoiList = DbUtilsEx.getInstance().findAll(Aoi.class);
            if (aoiList != null && aoiList.size() > 0) {
                mTvLocation.setText(aoiList.get(0).getAoiName());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // mLocationClient is created only here, and onDestroy and onRequestPermissionsResult both
        // dereference it, so initData must run before either of them.
        initLocation();
    }

    @Override
    protected void lazyLoad() {
        // The category chain starts only here, with the banner request.
        requestData(-3);
    }

    @Override
    protected void initListener() {
        mTvLocation.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mIvMessage.setOnClickListener(this);
    }

    /**
     * Builds a one-shot high-accuracy location client on the application context, so the client
     * does not hold the hosting activity. It starts at once if fine location is already granted.
     * Otherwise it asks for the permission and relies on onRequestPermissionsResult to start it.
     */
    public void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(mContext.getApplicationContext());
        // 设置定位监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        //设置定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        option.setOnceLocation(true);
        //设置是否返回地址信息（默认返回地址信息）
        option.setNeedAddress(true);
        //设置定位超时时间
        option.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(option);
        //启动定位
        if (PermissionUtil.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mLocationClient.startLocation();
        } else {
            PermissionUtil.requestPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION, ACCESS_FINE_LOCATION_CODE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_message:
                toActivityHorizontal(MessageActivity.class);
                break;
            case R.id.tv_home_location:
                startActivityForResult(new Intent(mContext, LocationActivity.class), ADDRESS_REQUEST_CODE);
                break;
            case R.id.tv_home_search:
                toActivityHorizontal(SearchActivity.class);
                break;
        }
    }

    /**
     * Loads one category group by type and chains the next request from its success callback: -3
     * (banner), then -2 (brands), then -4 (activities). The order is fixed, and a failed step
     * never issues the ones after it.
     */
    public void requestData(int type) {
        String requestUrl = "https://dev.api.example/deft-site/api/category/childCategory/" + type;
        RequestParamsEx requestParamsEx = new RequestParamsEx(requestUrl);
        x.http().get(requestParamsEx, new ActionCallBack<CategoryList>(this, CategoryList.class) {
            @Override
            public void onBizSuccess(CategoryList categoryList) {
                // type is captured by the anonymous callback, so each response is handled under
                // the type it was requested with.
                switch (type) {
                    case -3:
                        showBanner(categoryList);
                        requestData(-2);
                        break;
                    case -2:
                        // Brand views are only appended, never cleared, so each run of this chain
                        // adds another full set to mFlowLayout.
                        if (categoryList != null && categoryList.size() > 0) {
                            for (Category category : categoryList) {
                                LinearLayout layout = generateBrandView(category);
                                mFlowLayout.addView(layout);
                            }
                        }
                        requestData(-4);
                        break;
                    case -4:
                        parseActivities(categoryList);
                        break;
                }
            }
        });
    }

    private void showBanner(CategoryList categoryList) {
        if (categoryList != null && categoryList.size() > 0) {
            mLooperViewPager.setVisibility(View.VISIBLE);
            HomePicAdapter adTopAdapter = new HomePicAdapter(mContext, categoryList);
            mLooperViewPager.setLoop(true);
            mLooperViewPager.setAdapter(adTopAdapter);
        } else {
            mLooperViewPager.setVisibility(View.GONE);
        }
    }

    public LinearLayout generateBrandView(final Category category) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.listitem_brand, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(brandWidth, brandHeight);
        layout.setLayoutParams(layoutParams);
        ImageView imageView = (ImageView) layout.findViewById(R.id.iv_home_brand);
        TextView textView = (TextView) layout.findViewById(R.id.tv_home_brand);
        ImageUtil.loadImg2(category.getIcon().getUrl(), imageView);
        textView.setText(category.getCategoryName() != null ? category.getCategoryName() : "");

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductListActivity.class);
                intent.putExtra("INTENT_EXTRA_ID", category.getCategoryId());
                startActivity(intent);
            }
        });
        return layout;
    }

    public void parseActivities(final CategoryList list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // two consecutive layout-1 items are stacked in one column
                if (list.get(i).getLayout() == 1 && i + 1 < list.size() && list.get(i + 1).getLayout() == 1) {
                    LinearLayout layout1 = new LinearLayout(mContext);
                    layout1.setOrientation(LinearLayout.VERTICAL);
                    // The column is exactly as tall as the two stacked tiles plus the 2dp gap
                    // between them. For example, if dip2px gives 170 for 85dp and 4 for 2dp, the
                    // column is 344 px tall.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(activityWidth, 2 * activityHeight + activityMargin);
                    layout1.setLayoutParams(lp);
                    final Category category1 = list.get(i);
                    ImageView iv1 = new ImageView(mContext);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(activityWidth, activityHeight);
                    iv1.setLayoutParams(lp1);
                    ImageUtil.loadImg(category1.getIcon().getUrl(), iv1);
                    iv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ProductListActivity.class);
                            intent.putExtra("INTENT_EXTRA_ID", category1.getCategoryId());
                            startActivity(intent);
                        }
                    });
                    layout1.addView(iv1);
                    final Category category2 = list.get(i + 1);
                    ImageView iv2 = new ImageView(mContext);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(activityWidth, activityHeight);
                    // This gap uses the same 2dp as activityMargin, so the pair's height matches
                    // the column height set above.
                    lp2.topMargin = DensityUtil.dip2px(mContext, 2);
                    iv2.setLayoutParams(lp2);
                    ImageUtil.loadImg(category2.getIcon().getUrl(), iv2);
                    iv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ProductListActivity.class);
                            intent.putExtra("INTENT_EXTRA_ID", category2.getCategoryId());
                            startActivity(intent);
                        }
                    });
                    layout1.addView(iv2);
                    mFlowLayout2.addView(layout1);
                    i += 1;
                } else if (list.get(i).getLayout() == 2) {
                    ImageView iv3 = new ImageView(mContext);
                    // A layout-2 tile spans the full height of a stacked pair, so both kinds line
                    // up in the flow layout.
                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(activityWidth, 2 * activityHeight + activityMargin);
                    iv3.setLayoutParams(lp3);
                    ImageUtil.loadImg(list.get(i).getIcon().getUrl(), iv3);
                    // The index is copied to a final local so the click listener can read the
                    // category from the final list when it is clicked.
                    final int position = i;
                    iv3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ProductListActivity.class);
                            intent.putExtra("INTENT_EXTRA_ID", list.get(position).getCategoryId());
                            startActivity(intent);
                        }
                    });
                    mFlowLayout2.addView(iv3);
                }

                // This is a separate if, not part of the chain above. After a pair has been
                // consumed, i points at the second layout-1 item, so this check does not match it.
                if (list.get(i).getLayout() == 4) {
                    // Inflating with the parent but attachToRoot false applies listitem_home's
                    // layout params without adding the view twice. The view is added explicitly
                    // below.
                    FrameLayout layout2 = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.listitem_home, mFlowLayout2, false);
                    ImageView iv5 = (ImageView) layout2.findViewById(R.id.iv_home_bg);
                    ImageUtil.loadImg(list.get(i).getIcon().getUrl(), iv5);
                    final int position = i;
                    iv5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ProductListActivity.class);
                            intent.putExtra("INTENT_EXTRA_ID", list.get(position).getCategoryId());
                            startActivity(intent);
                        }
                    });
                    mFlowLayout2.addView(layout2);
                }
            }
        }
    }

    public static int accountNum;
    public static int orderNum;
    public static int systemNum;

    @Override
    public void onResume() {
        // The message count is fetched on every resume, so the badge refreshes after returning
        // from MessageActivity.
        super.onResume();
        String requestUrl = "https://dev.api.example/deft-site/api/message/count";
        RequestParamsEx requestParamsEx = new RequestParamsEx(requestUrl);
        x.http().get(requestParamsEx, new ActionCallBack<MessageNum>(this, MessageNum.class) {
            @Override
            public void onBizSuccess(MessageNum messageNum) {
                // The counts for keys "1", "2" and "3" are kept in static fields, so the last
                // values outlive this fragment instance.
                accountNum = messageNum.get(MessageListActivity.ACCOUNT);
                orderNum = messageNum.get(MessageListActivity.ORDER);
                systemNum = messageNum.get(MessageListActivity.SYSTEM);
                int totalNum = accountNum + orderNum + systemNum;
                // The badge shows only for a positive total. A total of zero or less hides it.
                if(totalNum > 0){
                    mTvMsgNum.setText(totalNum + "");
                    mTvMsgNum.setVisibility(View.VISIBLE);
                }else{
                    mTvMsgNum.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Location is stopped before the client is destroyed, and both happen before
        // super.onDestroy.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only on RESULT_OK is the stored Aoi reread for the label.
        if (requestCode == ADDRESS_REQUEST_CODE && resultCode == Activity.RESULT_OK) { // 刷新收货地址
            try {
                List<Aoi> aoiList = DbUtilsEx.getInstance().findAll(Aoi.class);
                if (aoiList != null && aoiList.size() > 0) {
                    mTvLocation.setText(aoiList.get(0).getAoiName());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Location starts only for this fragment's own request code, and only when
        // PermissionUtil.verifyPermissions accepts the grant results.
        if (requestCode == ACCESS_FINE_LOCATION_CODE
                && PermissionUtil.verifyPermissions(grantResults)) {
            mLocationClient.startLocation();// 启动定位
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
