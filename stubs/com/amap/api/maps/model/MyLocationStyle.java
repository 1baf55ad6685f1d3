// Stand-in for the AMap SDK class MyLocationStyle (the SDK is not served for the JVM: native
// renderer, GPS device, route server). Keeps the style of the location layer; nothing is drawn.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private BitmapDescriptor icon;
    private int type;
    private long interval;
    private boolean showing = true;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    /** Milliseconds between two location reports of the layer. */
    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean showing) {
        this.showing = showing;
        return this;
    }
}
