// Stand-in for the AMap SDK class CameraUpdateFactory (the SDK is not served for the JVM: native
// renderer, GPS device, route server). Zoom levels stay within 3..20.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Adds amount to the current zoom level. */
    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, clampZoom(current.zoom + amount),
                        current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, clampZoom(zoom), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(position.target, clampZoom(position.zoom),
                        position.tilt, position.bearing);
            }
        };
    }

    /**
     * Centers the bounds and picks the largest zoom at which they fit inside the view less
     * padding on each side. Empty bounds leave the camera as it is; a view with no room left
     * (not laid out yet) keeps the zoom.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                if (bounds == null || bounds.southwest == null || bounds.northeast == null) {
                    return current;
                }
                LatLng center = new LatLng(
                        (bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                float zoom = current.zoom;
                int roomX = width - 2 * padding;
                int roomY = height - 2 * padding;
                double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
                double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
                if (roomX > 0 && roomY > 0 && (spanLat > 0 || spanLng > 0)) {
                    double fit = Double.MAX_VALUE;
                    if (spanLng > 0) {
                        fit = Math.min(fit, Projection.zoomForPixelsPerDegree(roomX / spanLng));
                    }
                    if (spanLat > 0) {
                        fit = Math.min(fit, Projection.zoomForPixelsPerDegree(roomY / spanLat));
                    }
                    zoom = clampZoom((float) fit);
                }
                return new CameraPosition(center, zoom, current.tilt, current.bearing);
            }
        };
    }
}
