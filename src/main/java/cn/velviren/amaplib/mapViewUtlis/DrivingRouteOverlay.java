/*
 * Draws a driving path on an AMap: one polyline per step, optional markers at the first point of
 * each step after the first, markers for through points, and start and end markers. The
 * constructor only converts coordinates. Both setters must be called before addToMap, which reads
 * them while drawing. addToMap records each polyline it adds, and zoomToSpan fits the camera to
 * the start, end and recorded polyline points, so it must follow addToMap to take in the whole
 * route.
 */
package cn.velviren.amaplib.mapViewUtlis;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

import cn.velviren.amaplib.R;

/**
 * 驾车路线图层：路线、起终点、途经点和各路段结点的标记
 * <p>
 * 图层的标记只作展示，不响应点击（调用方用标记标题记录自己的序号）。
 */
public class DrivingRouteOverlay {
    /** 按路况着色时的颜色：没有路况信息的路段按畅通显示 */
    private static final int COLOR_SMOOTH = Color.parseColor("#00BA1F");
    /**
     * Used for every step when colorful lines are turned off.
     */
    private static final int COLOR_DEFAULT = Color.parseColor("#537EDC");
    private static final float ROUTE_WIDTH = 18f;
    /**
     * Pixel padding left between the route bounds and the map edge by zoomToSpan.
     */
    private static final int SPAN_PADDING = 100;

    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final List<LatLonPoint> throughPoints;
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Filled by addToMap and read by zoomToSpan to bound the route.
     */
    private final List<Polyline> polylines = new ArrayList<>();
    private boolean nodeIconVisible = true;
    /**
     * While this is true every step gets COLOR_SMOOTH, since no per-step status is read when
     * drawing.
     */
    private boolean isColorfulline = true;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPointList) {
        this.aMap = aMap;
        this.drivePath = path;
        // A null start or end becomes null here, and both addToMap and zoomToSpan then skip it.
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.throughPoints = throughPointList;
    }

    /**
     * 是否显示各路段结点的标记
     */
    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    /**
     * 是否按路况给路段着色
     */
    public void setIsColorfulline(boolean iscolorfulline) {
        this.isColorfulline = iscolorfulline;
    }

    /**
     * 把路线和标记画到地图上
     */
    public void addToMap() {
        // With no map or no path nothing is drawn, polylines stays empty, and zoomToSpan falls
        // back to the start and end points.
        if (aMap == null || drivePath == null) {
            return;
        }
        List<DriveStep> steps = drivePath.getSteps();
        if (steps != null) {
            for (int i = 0; i < steps.size(); i++) {
                DriveStep step = steps.get(i);
                List<LatLng> points = new ArrayList<>();
                for (LatLonPoint point : step.getPolyline()) {
                    points.add(toLatLng(point));
                }
                polylines.add(aMap.addPolyline(new PolylineOptions().addAll(points)
                        .width(ROUTE_WIDTH).color(isColorfulline ? COLOR_SMOOTH : COLOR_DEFAULT)));
                // Step 0 gets no node marker; with three steps, markers titled 路段1 and 路段2 go on
                // the first points of steps 1 and 2. A step with no points still adds an empty
                // polyline but no marker.
                if (nodeIconVisible && i > 0 && !points.isEmpty()) {
                    addMarker(points.get(0), "路段" + i, R.mipmap.gps_point);
                }
            }
        }
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                // Through points are marked whatever nodeIconVisible says.
                addMarker(toLatLng(point), "途经点", R.mipmap.gps_point);
            }
        }
        if (startPoint != null) {
            addMarker(startPoint, "起点", R.mipmap.icon_start);
        }
        if (endPoint != null) {
            addMarker(endPoint, "终点", R.mipmap.icon_end);
        }
    }

    /**
     * 移动镜头，让整条路线都在视野内
     */
    public void zoomToSpan() {
        if (aMap == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Stays false if nothing was included, so an empty overlay leaves the camera where it is
        // instead of building empty bounds.
        boolean any = false;
        if (startPoint != null) {
            builder.include(startPoint);
            any = true;
        }
        if (endPoint != null) {
            builder.include(endPoint);
            any = true;
        }
        for (Polyline polyline : polylines) {
            for (LatLng point : polyline.getPoints()) {
                builder.include(point);
                any = true;
            }
        }
        if (any) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), SPAN_PADDING));
        }
    }

    private void addMarker(LatLng position, String title, int icon) {
        Marker marker = aMap.addMarker(new MarkerOptions().position(position).title(title)
                .icon(BitmapDescriptorFactory.fromResource(icon)));
        marker.setClickable(false);
        markers.add(marker);
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }
}
