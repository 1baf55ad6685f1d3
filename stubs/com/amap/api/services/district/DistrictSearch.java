// Stand-in for the AMap SDK class DistrictSearch (the SDK is not served for the JVM: native
// renderer, GPS device, route server). Knows one city and one district below it, the ones
// LocationSetting gives. An area is found when its name starts with the keywords; with
// subDistrict above 0 a found city carries its district. Nothing found is an empty list with
// CODE_AMAP_SUCCESS. The result goes to the listener on the main looper.
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;

public class DistrictSearch {
    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DistrictSearchQuery query = new DistrictSearchQuery();
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public DistrictSearchQuery getQuery() {
        return query;
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void searchDistrictAsyn() {
        final DistrictResult result = search();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDistrictSearched(result);
                }
            }
        });
    }

    private DistrictResult search() {
        String keywords = query == null || query.getKeywords() == null ? "" : query.getKeywords().trim();
        int levels = query == null ? 0 : query.getSubDistrict();
        LatLonPoint center = new LatLonPoint(LocationSetting.latitude(), LocationSetting.longitude());
        ArrayList<DistrictItem> found = new ArrayList<>();
        if (!keywords.isEmpty()) {
            if (LocationSetting.city().startsWith(keywords)) {
                DistrictItem city = new DistrictItem(LocationSetting.city(), cityAdCode(),
                        LocationSetting.cityCode(), "city", center);
                if (levels > 0) {
                    city.getSubDistrict().add(district(center));
                }
                found.add(city);
            } else if (LocationSetting.district().startsWith(keywords)) {
                found.add(district(center));
            }
        }
        return new DistrictResult(found, new AMapException(AMapException.CODE_AMAP_SUCCESS, "success"));
    }

    /** A city's code is its district's code with the last two digits zeroed. */
    private static String cityAdCode() {
        String adCode = LocationSetting.adCode();
        return adCode.length() == 6 ? adCode.substring(0, 4) + "00" : adCode;
    }

    private static DistrictItem district(LatLonPoint center) {
        return new DistrictItem(LocationSetting.district(), LocationSetting.adCode(),
                LocationSetting.cityCode(), "district", center);
    }
}
