// Stand-in for the AMap SDK class AMapLocationQualityReport (the SDK is not served for the JVM:
// native renderer, GPS device, route server). The position comes from a setting, not from a
// radio, so no Wi-Fi and no satellites are reported.
package com.amap.api.location;

public class AMapLocationQualityReport {
    boolean wifiAble;
    int gpsSatellites;

    public boolean isWifiAble() {
        return wifiAble;
    }

    public int getGPSSatellites() {
        return gpsSatellites;
    }
}
