// Stand-in for the AMap SDK interface AMapLocationListener (the SDK is not served for the JVM:
// native renderer, GPS device, route server).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
