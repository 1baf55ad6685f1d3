// Stand-in for the AMap SDK class AMapNaviCross (the SDK is not served for the JVM: native
// renderer, GPS device, route server). The app's listener takes it in callbacks it leaves empty;
// the stand-in never sends one.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
