/* Stand-in for AMap's AMapLocationClient: answers from the device itself instead of AMap's servers. Each
 * startLocation gives one result on the main thread: the last known fix of the application context's
 * LocationManager (GPS, then network, then passive provider) with its address from Android's Geocoder
 *, errorCode 0; without the location permission errorCode 12 (缺少定位权限);
 * without any fix errorCode 4 (定位失败). */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;


import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private static final int ERROR_CODE_FAILURE_CONNECTION = 4;
    private static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Only needAddress is read from the option. AMap's client also acts on the option's location
     * mode and interval, which this stub ignores.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(locateTask);
        handler.post(locateTask);
    }

    public void stopLocation() {
        handler.removeCallbacks(locateTask);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private AMapLocation locate() {
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return failure(ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        if (manager != null) {
            String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER};
            for (String provider : providers) {
                try {
                    fix = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    return failure(ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
                } catch (IllegalArgumentException e) {
                    fix = null;
                }
                if (fix != null) {
                    break;
                }
            }
        }
        if (fix == null) {
            return failure(ERROR_CODE_FAILURE_CONNECTION, "定位失败，未能取得位置信息");
        }
        AMapLocation location = new AMapLocation(fix);
        location.setErrorCode(0);
        location.setErrorInfo("success");
        if (option == null || option.needAddress) {
            fillAddress(location);
        }
        return location;
    }

    private void fillAddress(AMapLocation location) {
        if (!Geocoder.isPresent()) {
            return;
        }
        List<Address> addresses;
        try {
            addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            return;
        }
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        Address address = addresses.get(0);
        location.setProvince(orEmpty(address.getAdminArea()));
        location.setCity(orEmpty(address.getLocality()));
        location.setDistrict(orEmpty(address.getSubLocality()));
        location.setStreet(orEmpty(address.getThoroughfare()));
        location.setStreetNum(orEmpty(address.getSubThoroughfare()));
        location.setAoiName(orEmpty(address.getFeatureName() != null
                ? address.getFeatureName() : address.getPremises()));
    }

    private static AMapLocation failure(int errorCode, String errorInfo) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(errorCode);
        location.setErrorInfo(errorInfo);
        return location;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
