// Stand-in for the AMap SDK class DistrictResult (the SDK is not served for the JVM: native
// renderer, GPS device, route server).
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class DistrictResult {
    private final ArrayList<DistrictItem> district;
    private final AMapException aMapException;

    DistrictResult(ArrayList<DistrictItem> district, AMapException aMapException) {
        this.district = district;
        this.aMapException = aMapException;
    }

    public ArrayList<DistrictItem> getDistrict() {
        return district;
    }

    /** The outcome; its error code is CODE_AMAP_SUCCESS when the search ran. */
    public AMapException getAMapException() {
        return aMapException;
    }
}
