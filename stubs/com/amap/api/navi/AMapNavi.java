// Stand-in for the AMap SDK class AMapNavi (the SDK is not served for the JVM: native renderer,
// GPS device, route server). Routes are straight lines through the given points, measured on the
// great circle, timed at an assumed average speed. Navigation moves an emulated position along
// the route in real time at that speed and reports it once a second. Every callback runs on the
// main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** Assumed average driving speed, meters per second (60 km/h). */
    private static final double AVERAGE_SPEED = 60.0 / 3.6;
    private static final long TICK_MILLIS = 1000L;
    /** Error code reported when a start or end point is missing. */
    private static final int ERROR_MISSING_POINT = 2;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final List<ParallelRoadListener> parallelRoadListeners = new ArrayList<>();
    private AMapNaviPath path;
    /** Meters from the route's start to each of its points. */
    private double[] pointDistances;
    private int nextRouteId = 1;
    private int strategy;
    private boolean useInnerVoice;
    private boolean speaking = true;
    private AMapNaviOnlineCarHailingType onlineCarHailingType;
    private boolean navigating;
    private double travelled;
    private int reachedPoints;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!navigating) {
                return;
            }
            double length = pointDistances[pointDistances.length - 1];
            double remaining = Math.max(0, length - travelled);
            AMapNaviLocation location = new AMapNaviLocation(positionAt(travelled));
            NaviInfo info = new NaviInfo((int) Math.round(remaining), (int) Math.round(remaining / AVERAGE_SPEED));
            for (AMapNaviListener listener : listenersNow()) {
                listener.onLocationChange(location);
                listener.onNaviInfoUpdate(info);
            }
            // Way points are the route's inner points, numbered from 0.
            while (reachedPoints + 1 < pointDistances.length - 1 && pointDistances[reachedPoints + 1] <= travelled) {
                reachedPoints++;
                for (AMapNaviListener listener : listenersNow()) {
                    listener.onArrivedWayPoint(reachedPoints - 1);
                }
            }
            if (remaining <= 0) {
                navigating = false;
                for (AMapNaviListener listener : listenersNow()) {
                    listener.onArriveDestination();
                }
                return;
            }
            travelled = Math.min(length, travelled + AVERAGE_SPEED * TICK_MILLIS / 1000.0);
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** Stops navigation and drops the shared instance with its listeners. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopNavi();
            instance.handler.removeCallbacksAndMessages(null);
            instance.listeners.clear();
            instance.parallelRoadListeners.clear();
            instance = null;
        }
    }

    /** The listener is told onInitNaviSuccess on the main looper: the emulated engine is ready at once. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        if (listener != null) {
            parallelRoadListeners.add(listener);
        }
    }

    public void setUseInnerVoice(boolean useInnerVoice, boolean callbackText) {
        this.useInnerVoice = useInnerVoice;
    }

    /** There is no voice; this only keeps the flag. */
    public void startSpeak() {
        speaking = true;
    }

    /** There is no voice; this only keeps the flag. */
    public void stopSpeak() {
        speaking = false;
    }

    public void setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType type) {
        this.onlineCarHailingType = type;
    }

    /**
     * The stand-in's strategy number for the five preferences: one bit each, in argument order.
     * A straight route ignores it.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /** Route from the first start point through the way points to the last end point. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        NaviLatLng start = from == null || from.isEmpty() ? null : from.get(0);
        return calculate(start, to, wayPoints, strategy);
    }

    /** Route from the current position (the one LocationSetting gives) to the last end point. */
    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        NaviLatLng start = new NaviLatLng(LocationSetting.latitude(), LocationSetting.longitude());
        return calculate(start, to, wayPoints, strategy);
    }

    /** The last calculated route, or null. */
    public AMapNaviPath getNaviPath() {
        return path;
    }

    /** Starts moving along the last calculated route; false when there is none. */
    public boolean startNavi(final int naviType) {
        if (path == null) {
            return false;
        }
        stopNavi();
        navigating = true;
        travelled = 0;
        reachedPoints = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : listenersNow()) {
                    listener.onStartNavi(naviType);
                }
            }
        });
        handler.post(tick);
        return true;
    }

    public void stopNavi() {
        navigating = false;
        handler.removeCallbacks(tick);
    }

    private boolean calculate(NaviLatLng start, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        this.strategy = strategy;
        NaviLatLng end = to == null || to.isEmpty() ? null : to.get(to.size() - 1);
        if (start == null || end == null) {
            final AMapCalcRouteResult failure =
                    new AMapCalcRouteResult(ERROR_MISSING_POINT, "missing start or end point", new int[0]);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AMapNaviListener listener : listenersNow()) {
                        listener.onCalculateRouteFailure(failure.getErrorCode());
                        listener.onCalculateRouteFailure(failure);
                    }
                }
            });
            return false;
        }
        stopNavi();
        List<NaviLatLng> points = new ArrayList<>();
        points.add(start);
        if (wayPoints != null) {
            for (NaviLatLng point : wayPoints) {
                if (point != null) {
                    points.add(point);
                }
            }
        }
        points.add(end);
        double[] distances = new double[points.size()];
        for (int i = 1; i < points.size(); i++) {
            distances[i] = distances[i - 1] + AMapUtils.calculateLineDistance(
                    toLatLng(points.get(i - 1)), toLatLng(points.get(i)));
        }
        double length = distances[distances.length - 1];
        pointDistances = distances;
        path = new AMapNaviPath(points, (int) Math.round(length), (int) Math.round(length / AVERAGE_SPEED));
        final int[] routeIds = {nextRouteId++};
        final AMapCalcRouteResult success = new AMapCalcRouteResult(0, "", routeIds);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : listenersNow()) {
                    listener.onCalculateRouteSuccess(routeIds);
                    listener.onCalculateRouteSuccess(success);
                }
            }
        });
        return true;
    }

    private NaviLatLng positionAt(double distance) {
        List<NaviLatLng> points = path.getCoordList();
        for (int i = 1; i < points.size(); i++) {
            if (distance <= pointDistances[i] || i == points.size() - 1) {
                double segment = pointDistances[i] - pointDistances[i - 1];
                double fraction = segment <= 0 ? 1 : Math.min(1, (distance - pointDistances[i - 1]) / segment);
                NaviLatLng a = points.get(i - 1);
                NaviLatLng b = points.get(i);
                return new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * fraction,
                        a.getLongitude() + (b.getLongitude() - a.getLongitude()) * fraction);
            }
        }
        return points.get(0);
    }

    private List<AMapNaviListener> listenersNow() {
        return new ArrayList<>(listeners);
    }

    private static LatLng toLatLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
