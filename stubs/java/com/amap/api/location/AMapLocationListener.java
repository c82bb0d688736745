/* Stand-in for AMap's AMapLocationListener: receives each AMapLocation result. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
