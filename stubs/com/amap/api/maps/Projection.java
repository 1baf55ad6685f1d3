// Stand-in for the AMap SDK class Projection (the SDK is not served for the JVM: native renderer,
// GPS device, route server). A plain linear mapping: the camera target sits at the center of the
// view, and one degree (of latitude or longitude alike) spans 256 * 2^zoom / 360 pixels; screen y
// grows downward.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double pixelsPerDegree(float zoom) {
        return 256.0 * Math.pow(2, zoom) / 360.0;
    }

    static double zoomForPixelsPerDegree(double pixelsPerDegree) {
        return Math.log(pixelsPerDegree * 360.0 / 256.0) / Math.log(2);
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = pixelsPerDegree(camera.zoom);
        double x = width / 2.0 + (latLng.longitude - camera.target.longitude) * scale;
        double y = height / 2.0 - (latLng.latitude - camera.target.latitude) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = pixelsPerDegree(camera.zoom);
        double lng = camera.target.longitude + (point.x - width / 2.0) / scale;
        double lat = camera.target.latitude - (point.y - height / 2.0) / scale;
        return new LatLng(lat, lng);
    }
}
