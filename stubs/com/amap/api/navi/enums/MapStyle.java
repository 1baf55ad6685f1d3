// Stand-in for the AMap SDK enum MapStyle (the SDK is not served for the JVM: native renderer,
// GPS device, route server).
package com.amap.api.navi.enums;

public enum MapStyle {
    DAY
}
