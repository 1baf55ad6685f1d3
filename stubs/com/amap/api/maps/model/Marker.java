// Stand-in for the AMap SDK class Marker (the SDK is not served for the JVM: native renderer,
// GPS device, route server). Keeps its options, position and flags in memory.
package com.amap.api.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private LatLng position;
    private boolean visible;
    private boolean clickable = true;
    private boolean removed;

    public Marker(MarkerOptions options) {
        this.options = options;
        this.position = options.position;
        this.visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return options.title;
    }

    public boolean isVisible() {
        return visible && !removed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /** Takes the marker off the map for good. */
    public void remove() {
        removed = true;
    }
}
