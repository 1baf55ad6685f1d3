// Stand-in for the AMap SDK interface AMapNaviViewListener (the SDK is not served for the JVM:
// native renderer, GPS device, route server). The view callbacks the app overrides.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviCancel();

    /** True when the listener has handled the back click. */
    boolean onNaviBackClick();

    void onNaviViewShowMode(int showMode);
}
