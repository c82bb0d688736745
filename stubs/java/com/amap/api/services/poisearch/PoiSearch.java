/* Stand-in for AMap search's PoiSearch: answers from the device instead of AMap's servers. A search around
 * the bound's centre lists what Android's Geocoder gives for that point (each
 * Address becomes a PoiItem: title = feature name, snippet = street and number, else the first address line), on the main thread with
 * rCode 1000; without a geocoder or when it fails, an empty result with rCode 1804 (network error). Only
 * the first page exists. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_CONNECTION_ERROR = 1804;

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private String query;
        private String category;
        private String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private LatLonPoint center;
        private int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> pois = new ArrayList<>();
                int rCode = search(pois);
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(pois), rCode);
                }
            }
        });
    }

    private int search(ArrayList<PoiItem> pois) {
        // Without a bound or centre this stub gives an empty success, where AMap's PoiSearch would
        // search for the query's keyword in its city. The keyword, category, city and radius are
        // never read here, though AMap's search filters by them.
        if (bound == null || bound.center == null || query.pageNum > 1) {
            return CODE_SUCCESS;
        }
        if (!Geocoder.isPresent()) {
            return CODE_CONNECTION_ERROR;
        }
        LatLonPoint center = bound.center;
        List<Address> addresses;
        try {
            // pageSize only caps how many addresses the geocoder returns for the centre point
            // itself. This differs from AMap's bound search, which lists places within
            // radiusInMeters a page at a time.
            addresses = new Geocoder(context).getFromLocation(center.getLatitude(), center.getLongitude(), query.pageSize);
        } catch (IOException | IllegalArgumentException e) {
            return CODE_CONNECTION_ERROR;
        }
        if (addresses == null) {
            return CODE_SUCCESS;
        }
        for (int i = 0; i < addresses.size(); i++) {
            Address address = addresses.get(i);
            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
            String title = address.getFeatureName() != null ? address.getFeatureName() : line;
            LatLonPoint point = address.hasLatitude() && address.hasLongitude()
                    ? new LatLonPoint(address.getLatitude(), address.getLongitude()) : center;
            String street = address.getThoroughfare() != null
                    ? address.getThoroughfare() + orEmpty(address.getSubThoroughfare()) : line;
            PoiItem item = new PoiItem(String.valueOf(i), point, orEmpty(title), orEmpty(street));
            item.setProvinceName(orEmpty(address.getAdminArea()));
            item.setCityName(orEmpty(address.getLocality()));
            item.setAdName(orEmpty(address.getSubLocality()));
            pois.add(item);
        }
        return CODE_SUCCESS;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
