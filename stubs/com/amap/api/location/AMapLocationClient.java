// Stand-in for the AMap SDK class AMapLocationClient (the SDK is not served for the JVM: native
// renderer, GPS device, route server). Reports the position that LocationSetting gives, on the
// main looper, once at start and then at the option's interval unless onceLocation is set.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final String PROVIDER = "setting";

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

    private static AMapLocation makeLocation() {
        AMapLocation location = new AMapLocation(PROVIDER);
        location.setLatitude(LocationSetting.latitude());
        location.setLongitude(LocationSetting.longitude());
        location.setTime(System.currentTimeMillis());
        location.errorCode = 0;
        location.errorInfo = "success";
        location.city = LocationSetting.city();
        location.cityCode = LocationSetting.cityCode();
        return location;
    }
}
