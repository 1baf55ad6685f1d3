// Stand-in for the AMap SDK class AMapNaviViewOptions (the SDK is not served for the JVM: native
// renderer, GPS device, route server). Keeps the view's flags; nothing is drawn from them.
package com.amap.api.navi;

import com.amap.api.navi.enums.MapStyle;

/**
 * Keeps the navigation view's flags, plus a map style with an optional custom style path, as plain
 * fields that the setters overwrite. In this stub nothing is drawn from them and AMapNaviView only
 * stores the object, unlike the AMap SDK, whose navigation view applies these options. Layout
 * visibility starts on, the other flags start off, and the style starts as DAY.
 */
public class AMapNaviViewOptions {
    private boolean layoutVisible = true;
    private boolean autoLockCar;
    private boolean autoDisplayOverview;
    private boolean afterRouteAutoGray;
    private boolean sensorEnable;
    private boolean trafficLine;
    private boolean secondActionVisible;
    private boolean routeListButtonShow;
    private boolean modeCrossDisplayShow;
    private boolean naviArrowVisible;
    private boolean autoChangeZoom;
    private boolean laneInfoShow;
    private MapStyle mapStyle = MapStyle.DAY;
    private String customStylePath;

    public boolean isLayoutVisible() {
        return layoutVisible;
    }

    public void setLayoutVisible(boolean visible) {
        layoutVisible = visible;
    }

    public boolean isAutoLockCar() {
        return autoLockCar;
    }

    public void setAutoLockCar(boolean enabled) {
        autoLockCar = enabled;
    }

    public boolean isAutoDisplayOverview() {
        return autoDisplayOverview;
    }

    public void setAutoDisplayOverview(boolean enabled) {
        autoDisplayOverview = enabled;
    }

    public boolean isAfterRouteAutoGray() {
        return afterRouteAutoGray;
    }

    public void setAfterRouteAutoGray(boolean enabled) {
        afterRouteAutoGray = enabled;
    }

    public boolean isSensorEnable() {
        return sensorEnable;
    }

    public void setSensorEnable(boolean enabled) {
        sensorEnable = enabled;
    }

    public boolean isTrafficLine() {
        return trafficLine;
    }

    public void setTrafficLine(boolean enabled) {
        trafficLine = enabled;
    }

    public boolean isSecondActionVisible() {
        return secondActionVisible;
    }

    public void setSecondActionVisible(boolean visible) {
        secondActionVisible = visible;
    }

    public boolean isRouteListButtonShow() {
        return routeListButtonShow;
    }

    public void setRouteListButtonShow(boolean show) {
        routeListButtonShow = show;
    }

    public boolean isModeCrossDisplayShow() {
        return modeCrossDisplayShow;
    }

    public void setModeCrossDisplayShow(boolean show) {
        modeCrossDisplayShow = show;
    }

    public boolean isNaviArrowVisible() {
        return naviArrowVisible;
    }

    public void setNaviArrowVisible(boolean visible) {
        naviArrowVisible = visible;
    }

    public boolean isAutoChangeZoom() {
        return autoChangeZoom;
    }

    public void setAutoChangeZoom(boolean enabled) {
        autoChangeZoom = enabled;
    }

    public boolean isLaneInfoShow() {
        return laneInfoShow;
    }

    public void setLaneInfoShow(boolean show) {
        laneInfoShow = show;
    }

    /** customStylePath may be null for the built-in style. */
    public void setMapStyle(MapStyle style, String customStylePath) {
        this.mapStyle = style;
        this.customStylePath = customStylePath;
    }
}
