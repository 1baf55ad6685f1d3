// Stand-in for the AMap SDK class AMapLocation (the SDK is not served for the JVM: native
// renderer, GPS device, route server). A plain Location with the error and area fields.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "";
    String locationDetail = "";
    int locationType;
    String city = "";
    String cityCode = "";
    AMapLocationQualityReport locationQualityReport = new AMapLocationQualityReport();

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 for a good fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public AMapLocationQualityReport getLocationQualityReport() {
        return locationQualityReport;
    }
}
