/*
 * Lets the user choose an address from their current position. On Android M and later it first
 * checks the fine-location permission. It then asks the AMap client for one high-accuracy fix that
 * includes an address. A successful fix fills the aoi field and the header text, then starts an
 * asynchronous POI search within 100 of that point, and the results replace the list. Tapping the
 * header (the located address) or a list row stores that Aoi through DbUtilsEx, sets RESULT_OK and
 * finishes. The permission callback and the click handler share isPermissionNotDenied, and
 * onDestroy releases the location client.
 */
package com.synolix.defenghui.ui.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synolix.defenghui.R;
import com.synolix.defenghui.base.BaseActivity;
import com.synolix.defenghui.bean.entity.Aoi;
import com.synolix.defenghui.utils.DbUtilsEx;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

public class LocationActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult;
     * results for any other code are ignored there.
     */
    public static final int ACCESS_FINE_LOCATION_CODE = 123;
    @ViewInject(R.id.tv_address)
    TextView mTvAddress;
    @ViewInject(R.id.recyclerView_location)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.tv_location_again)
    TextView mTvLocation;

    private LocationAdapter mAdapter;
    /**
     * Starts true and becomes false only when the permission request comes back denied or empty;
     * after that, both clicks in onClick do nothing. Below Android M no request is made, so it
     * stays true.
     */
    private boolean isPermissionNotDenied = true;
    /**
     * Address from the latest successful fix, including street number; it stays null until the
     * first fix succeeds, so tapping the header before then does nothing.
     */
    private Aoi aoi;

    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mLocationClient = null;

    /**
     * 声明定位回调监听器
     */
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        // Receives the fix requested by startLocation. A null location is ignored silently. Error
        // code 0 means success; any other code shows the failure text and logs the code and its
        // info.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {

                    // The coordinates become the centre of the POI search bound below.
                    double latitude = amapLocation.getLatitude();
                    double longitude = amapLocation.getLongitude();

                    //当定位成功时，存储当前定位aoi信息
                    aoi = new Aoi();
                    aoi.setProvince(amapLocation.getProvince());
                    aoi.setCity(amapLocation.getCity());
                    aoi.setDistrict(amapLocation.getDistrict());
                    aoi.setStreet(amapLocation.getStreet());
                    aoi.setStreetNum(amapLocation.getStreetNum());
                    aoi.setAoiName(amapLocation.getAoiName());

                    //设置当前默认选中地址
                    mTvAddress.setText(amapLocation.getAoiName());

                    //搜索当前位置周边的POI
                    PoiSearch.Query query = new PoiSearch.Query("", "", "");
                    // With empty keyword, type and city, the circular bound set below is what
                    // narrows the search; page 1 with size 10 asks for at most the first ten POIs.
                    query.setPageSize(10);
                    query.setPageNum(1);

                    PoiSearch poiSearch = new PoiSearch(mContext, query);
                    // Circle of radius 100 around the fix. Results arrive on onPoiSearchListener,
                    // so the list updates after the header, not together with it.
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 100));

                    poiSearch.setOnPoiSearchListener(onPoiSearchListener);
                    poiSearch.searchPOIAsyn();

                } else {
                    mTvAddress.setText("定位失败");
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Each successful result (code 1000) replaces the whole list; a failed search keeps the list
     * as it was. Street numbers are not copied from POIs, unlike the located aoi.
     */
    PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int code) {
            if (code != 1000) {
                return;
            }
            // Each POI becomes an Aoi: the area name goes into district and the snippet goes into
            // street.
            ArrayList<PoiItem> pois = poiResult.getPois();
            List<Aoi> aois = new ArrayList<>();
            for (PoiItem item : pois) {
                Aoi aoi = new Aoi();
                aoi.setProvince(item.getProvinceName());
                aoi.setCity(item.getCityName());
                aoi.setDistrict(item.getAdName());
                aoi.setStreet(item.getSnippet());
                aoi.setAoiName(item.getTitle());

                aois.add(aoi);
            }

            mAdapter.setNewData(aois);
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void initTitleBar() {
        setBack();
        setTitle("定位");
    }

    @Override
    protected void initData() {
        // mAdapter must exist before any POI result arrives, because onPoiSearched calls
        // setNewData on it and the search only starts after a fix.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new LocationAdapter();
        mRecyclerView.setAdapter(mAdapter);

        //初始化定位客户端
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // The listener is attached before any startLocation call, so the first fix reaches
        // mAMapLocationListener.
        mLocationClient.setLocationListener(mAMapLocationListener);

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The client reports one fix per startLocation call, which is why the relocate button
        // calls startLocation again. Address lookup is needed for the province, city, street and
        // aoi name fields, and the HTTP timeout is 20000 ms, i.e. 20 s.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        option.setHttpTimeOut(20000);

        mLocationClient.setLocationOption(option);

        // From Android M on, a missing permission defers the fix: location starts only when
        // onRequestPermissionsResult reports a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasAccessLocationPermission = ContextCompat.checkSelfPermission(LocationActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasAccessLocationPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LocationActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_CODE);
            } else {
                //启动定位
                mLocationClient.startLocation();
            }
        } else {
            //启动定位
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void initListener() {
        mTvAddress.setOnClickListener(this);

        mTvLocation.setOnClickListener(this);

        // Tapping a row stores that POI's Aoi: delete by the Aoi class, then save. A DbException
        // is only printed, and the screen still returns RESULT_OK and finishes.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Aoi data = mAdapter.getItem(position);

                try {
                    DbUtilsEx.getInstance().delete(Aoi.class);
                    DbUtilsEx.getInstance().save(data);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                // Stores the located aoi the same way as a row tap, but only after a successful
                // fix and while permission has not been denied.
                if (aoi != null && isPermissionNotDenied) {
                    try {
                        DbUtilsEx.getInstance().delete(Aoi.class);
                        DbUtilsEx.getInstance().save(aoi);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            case R.id.tv_location_again:
                // Re-runs the one-shot fix; its result overwrites aoi and the header text and
                // starts a fresh POI search.
                if (isPermissionNotDenied) {
                    mLocationClient.startLocation();//启动定位
                }
                break;
        }
    }

    /**
     * Stops any pending fix and destroys the client before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        //停止定位
        mLocationClient.stopLocation();
        //销毁定位客户端
        mLocationClient.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == ACCESS_FINE_LOCATION_CODE) {
            // An empty grantResults array counts as a denial; a grant starts the fix that initData
            // deferred.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //启动定位
                mLocationClient.startLocation();
            } else {
                isPermissionNotDenied = false;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
