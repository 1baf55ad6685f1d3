// Stand-in for the AMap SDK class DistrictSearchQuery (the SDK is not served for the JVM: native
// renderer, GPS device, route server).
package com.amap.api.services.district;

public class DistrictSearchQuery {
    private String keywords = "";
    private int subDistrict = 1;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /** How many levels of sub-districts to return below each match. */
    public int getSubDistrict() {
        return subDistrict;
    }

    public void setSubDistrict(int subDistrict) {
        this.subDistrict = subDistrict;
    }
}
