// Stand-in for the AMap SDK class Polyline (the SDK is not served for the JVM: native renderer,
// GPS device, route server). Keeps its points in memory.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private boolean removed;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isVisible() {
        return !removed;
    }

    /** Takes the line off the map for good. */
    public void remove() {
        removed = true;
    }
}
