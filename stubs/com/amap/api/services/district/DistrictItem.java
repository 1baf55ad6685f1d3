// Stand-in for the AMap SDK class DistrictItem (the SDK is not served for the JVM: native
// renderer, GPS device, route server). An area with the areas below it.
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DistrictItem {
    private final String name;
    private final String adCode;
    private final String cityCode;
    private final String level;
    private final LatLonPoint center;
    private final List<DistrictItem> subDistrict = new ArrayList<>();

    DistrictItem(String name, String adCode, String cityCode, String level, LatLonPoint center) {
        this.name = name;
        this.adCode = adCode;
        this.cityCode = cityCode;
        this.level = level;
        this.center = center;
    }

    public String getName() {
        return name;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** "city" or "district". */
    public String getLevel() {
        return level;
    }

    public LatLonPoint getCenter() {
        return center;
    }

    public List<DistrictItem> getSubDistrict() {
        return subDistrict;
    }
}
