/* Not part of AMap: the one android.location.Geocoder that the AMap stand-ins (AMapLocationClient,
 * PoiSearch) ask for addresses, made for the application context (a new one when that context changes).
 * Sharing one instance lets a Robolectric run give it addresses: shadowOf(DeviceGeocoder.get(app)).setFromLocation(list). */
package com.amap.api;

import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

public final class DeviceGeocoder {

    private static Context geocoderContext;
    private static Geocoder geocoder;

    private DeviceGeocoder() {
    }

    public static synchronized Geocoder get(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (geocoder == null || geocoderContext != appContext) {
            geocoderContext = appContext;
            geocoder = new Geocoder(appContext, Locale.SIMPLIFIED_CHINESE);
        }
        return geocoder;
    }
}
