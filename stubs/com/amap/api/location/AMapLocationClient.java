// Stand-in for the AMap SDK class AMapLocationClient (the SDK is not served for the JVM: native
// renderer, GPS device, route server). Reports the position that LocationSetting gives, on the
// main looper, once at start and then at the option's interval unless onceLocation is set. Without
// a location permission it reports the SDK's error 12 (missing permission) and no position.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final String PROVIDER = "setting";
    private static final int ERROR_NO_PERMISSION = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocationListener current = listener;
            if (current != null) {
                current.onLocationChanged(makeLocation());
            }
            if (option.isOnceLocation()) {
                started = false;
            } else if (started) {
                long interval = option.getInterval() > 0 ? option.getInterval() : 2000L;
                handler.postDelayed(this, interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    private AMapLocation makeLocation() {
        AMapLocation location = new AMapLocation(PROVIDER);
        location.setTime(System.currentTimeMillis());
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location.errorCode = ERROR_NO_PERMISSION;
            location.errorInfo = "缺少定位权限";
            return location;
        }
        location.setLatitude(LocationSetting.latitude());
        location.setLongitude(LocationSetting.longitude());
        location.errorCode = 0;
        location.errorInfo = "success";
        location.city = LocationSetting.city();
        location.cityCode = LocationSetting.cityCode();
        return location;
    }
}
