// Stand-in for the AMap SDK class AMapNaviView (the SDK is not served for the JVM: native
// renderer, GPS device, route server). A plain FrameLayout holding a MapView; it keeps the
// options and tells the listener each show mode set.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

public class AMapNaviView extends FrameLayout {
    private final MapView mapView;
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AMap getMap() {
        return mapView.getMap();
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    /** A null options object is ignored. */
    public void setViewOptions(AMapNaviViewOptions options) {
        if (options != null) {
            viewOptions = options;
        }
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void setShowMode(int showMode) {
        if (listener != null) {
            listener.onNaviViewShowMode(showMode);
        }
    }
}
