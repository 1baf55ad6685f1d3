// Stand-in for the AMap SDK class PoiSearch (the SDK is not served for the JVM: native renderer,
// GPS device, route server). Searches a small list of places made around the search center (the
// bound's center, else the position LocationSetting gives), each named after the query's city
// (else the set city) and a kind of place. A place is found when its name contains the keyword,
// its type code shares its first two digits with one of the query's "|"-separated types (no
// types: any), and it lies within the bound. Results are sorted by distance; pages count from 0.
// Nothing found is an empty result with CODE_AMAP_SUCCESS.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private static final String[] KINDS = {
            "火车站", "汽车客运站", "地铁站", "人民医院", "购物中心",
            "美食街", "大酒店", "花园小区", "加油站", "便民服务中心"};
    private static final String[] TYPE_CODES = {
            "150200", "150400", "150500", "090100", "060100",
            "050100", "100100", "120300", "010100", "070000"};
    private static final double METERS_PER_DEGREE = 111320.0;

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.type = type == null ? "" : type;
            this.city = city == null ? "" : city.trim();
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Page number, counted from 0. */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Searches on the calling thread. */
    public PoiResult searchPOI() throws AMapException {
        return new PoiResult(search());
    }

    /** Searches and hands the result to the listener on the main looper. */
    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(search());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        LatLonPoint center = bound != null && bound.center != null
                ? bound.center
                : new LatLonPoint(LocationSetting.latitude(), LocationSetting.longitude());
        String city = query.city.isEmpty() ? LocationSetting.city() : query.city;
        ArrayList<PoiItem> found = new ArrayList<>();
        for (int i = 0; i < KINDS.length; i++) {
            String name = city + KINDS[i];
            if (!name.contains(query.keyword) || !typeMatches(TYPE_CODES[i])) {
                continue;
            }
            // Place i lies 120 + 80 * i meters from the center, turned 36 * i degrees from north.
            double distance = 120 + 80 * i;
            double angle = Math.toRadians(36 * i);
            double lat = center.getLatitude() + distance * Math.cos(angle) / METERS_PER_DEGREE;
            double lng = center.getLongitude() + distance * Math.sin(angle)
                    / (METERS_PER_DEGREE * Math.cos(Math.toRadians(center.getLatitude())));
            if (bound != null && AMapUtils.calculateLineDistance(
                    new LatLng(center.getLatitude(), center.getLongitude()), new LatLng(lat, lng))
                    > bound.radiusInMeters) {
                continue;
            }
            found.add(new PoiItem(name, city + LocationSetting.district(), new LatLonPoint(lat, lng),
                    city, LocationSetting.district(), LocationSetting.adCode()));
        }
        int from = Math.max(0, query.pageNum) * Math.max(0, query.pageSize);
        int to = Math.min(found.size(), from + Math.max(0, query.pageSize));
        return from >= to ? new ArrayList<PoiItem>() : new ArrayList<>(found.subList(from, to));
    }

    private boolean typeMatches(String typeCode) {
        boolean anyType = true;
        for (String wanted : query.type.split("\\|")) {
            String code = wanted.trim();
            if (code.length() < 2) {
                continue;
            }
            anyType = false;
            if (typeCode.startsWith(code.substring(0, 2))) {
                return true;
            }
        }
        return anyType;
    }
}
