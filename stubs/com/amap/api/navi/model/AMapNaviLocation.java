// Stand-in for the AMap SDK class AMapNaviLocation (the SDK is not served for the JVM: native
// renderer, GPS device, route server). The emulated position during navigation.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private final NaviLatLng coord;

    public AMapNaviLocation(NaviLatLng coord) {
        this.coord = coord;
    }

    public NaviLatLng getCoord() {
        return coord;
    }
}
