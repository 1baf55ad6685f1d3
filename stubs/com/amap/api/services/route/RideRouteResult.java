// Stand-in for the AMap SDK class RideRouteResult (the SDK is not served for the JVM: native
// renderer, GPS device, route server). The app only receives it in a listener it leaves empty.
package com.amap.api.services.route;

public class RideRouteResult {
}
