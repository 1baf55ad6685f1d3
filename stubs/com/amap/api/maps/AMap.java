// Stand-in for the AMap SDK class AMap (the SDK is not served for the JVM: native renderer, GPS
// device, route server). Keeps markers, lines, camera and settings in memory; draws nothing.
// Camera changes are reported on the main looper, one report (change, then finish) for all the
// changes made before it runs. A tap on the view goes to the nearest clickable marker within
// TAP_RADIUS pixels of the projected position.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.location.LocationSetting;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map state for one MapView and passes taps, camera moves and the my-location layer to
 * the listeners through a Handler on the main looper. Unlike the SDK, whose my-location layer
 * keeps following the device, the layer here reports one position each time it is turned on.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float DEFAULT_ZOOM = 10f;
    private static final int TAP_RADIUS = 48;
    private static final int TAP_SLOP = 16;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<OnMyLocationChangeListener> addedLocationListeners = new ArrayList<>();
    private OnMyLocationChangeListener locationListener;
    private OnMapTouchListener touchListener;
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerClickListener;
    private CameraPosition camera;
    private int mapType = MAP_TYPE_NORMAL;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private boolean cameraNoticePending;
    private float downX;
    private float downY;

    private final Runnable cameraNotice = new Runnable() {
        @Override
        public void run() {
            cameraNoticePending = false;
            OnCameraChangeListener listener = cameraListener;
            if (listener != null) {
                listener.onCameraChange(camera);
                listener.onCameraChangeFinish(camera);
            }
        }
    };

    private final Runnable myLocationNotice = new Runnable() {
        @Override
        public void run() {
            if (!myLocationEnabled) {
                return;
            }
            Location location = new Location("setting");
            location.setLatitude(LocationSetting.latitude());
            location.setLongitude(LocationSetting.longitude());
            location.setTime(System.currentTimeMillis());
            Bundle extras = new Bundle();
            extras.putInt("errorCode", 0);
            extras.putString("errorInfo", "success");
            extras.putInt("locationType", 0);
            location.setExtras(extras);
            if (locationListener != null) {
                locationListener.onMyLocationChange(location);
            }
            for (OnMyLocationChangeListener listener : new ArrayList<>(addedLocationListeners)) {
                listener.onMyLocationChange(location);
            }
        }
    };

    AMap(View view) {
        this.view = view;
        this.camera = new CameraPosition(
                new LatLng(LocationSetting.latitude(), LocationSetting.longitude()), DEFAULT_ZOOM, 0f, 0f);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        if (!cameraNoticePending) {
            cameraNoticePending = true;
            handler.post(cameraNotice);
        }
    }

    /** There is no animation: the camera moves at once, as in moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** The shown markers that lie within the view. */
    public List<Marker> getMapScreenMarkers() {
        Projection projection = getProjection();
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            if (marker.isVisible() && point.x >= 0 && point.y >= 0 && point.x <= view.getWidth() && point.y <= view.getHeight()) {
                shown.add(marker);
            }
        }
        return shown;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        markers.clear();
        polylines.clear();
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    /**
     * The style is only kept here; its location type and interval, which in the SDK set how the
     * layer follows the device and how often it locates, have no effect.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Turning the layer on reports the position that LocationSetting gives once, on the main looper. */
    public void setMyLocationEnabled(boolean enabled) {
        boolean wasEnabled = myLocationEnabled;
        myLocationEnabled = enabled;
        if (enabled && !wasEnabled) {
            handler.post(myLocationNotice);
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.locationListener = listener;
    }

    public void addOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        if (listener != null) {
            addedLocationListeners.add(listener);
        }
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.touchListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    void onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) <= TAP_SLOP) {
            Marker marker = markerAt(event.getX(), event.getY());
            if (marker != null && markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        }
    }

    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        Marker nearest = null;
        double nearestDistance = TAP_RADIUS;
        for (Marker marker : markers) {
            if (!marker.isVisible() || !marker.isClickable() || marker.getPosition() == null) {
                continue;
            }
            android.graphics.Point point = projection.toScreenLocation(marker.getPosition());
            double distance = Math.hypot(point.x - x, point.y - y);
            if (distance <= nearestDistance) {
                nearest = marker;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    void destroy() {
        handler.removeCallbacks(cameraNotice);
        handler.removeCallbacks(myLocationNotice);
        cameraNoticePending = false;
        myLocationEnabled = false;
        clear();
    }
}
