/*
 * Application that holds process-wide state: location fields written by the AMap location client,
 * a list of live activities kept by lifecycle callbacks, dictionary data and the push connection
 * listener. onCreate sets the static instance before any library setup, so code reached from that
 * setup can already call getInstance. lat, lng, city and cityCode stay 0.0 and empty until
 * startLocation runs and a successful fix arrives. The activity list supplies the topmost page and
 * lets closeBeforeAc finish every page under it.
 */
package com.dalledor.inter.application;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.dalledor.inter.models.AppBasicData;
import com.dalledor.inter.models.NettyServiceListening;
import com.dalledor.inter.net.HttpNetKt;
import com.dalledor.inter.ui.main.MqttSubscriberInit;
import com.dalledor.inter.utils.MqttLinkUtils;
import cn.kt.baselib.BaseLib;
import com.dalledor.inter.receiver.NetworkChangeReceiver;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    public static MyApplication instance;

    /** 当前位置 */
    public static double lat = 0.0;
    public static double lng = 0.0;
    public static String city = "";
    public static String cityCode = "";

    /** 没有进行中的订单 */
    public static boolean startOrder = true;

    /** 字典：协议、客服电话等 */
    public AppBasicData mAppBaseData;

    /** 打开着的页面，最后一个在最上层 */
    public final List<Activity> activitys = new ArrayList<>();

    /** 推送连接状态的监听（1 已连接，0 断开） */
    public NettyServiceListening mNettyServiceListening;

    /**
     * Created on the first startLocation call and reused afterwards.
     */
    private AMapLocationClient locationClient;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 当前连接正式服时为 0，否则为 1
     */
    public static int isBaseUrl() {
        // For example, with BASE_URL at the default host the server string is empty, so this
        // returns 0.
        return com.dalledor.inter.net.Api.isServer().isEmpty() ? 0 : 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before anything reads MMKV, including the Api object, whose init reads the
        // saved config on first access.
        MMKV.initialize(this);
        Fresco.initialize(this);
        BaseLib.INSTANCE.init(this);
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create and removed on destroy, so the list runs in creation order and
                // its last entry is the newest live activity.
                activitys.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activitys.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public void setNettyListening(NettyServiceListening listening) {
        mNettyServiceListening = listening;
    }

    /**
     * 开始定位，每 5 秒更新 lat、lng、city、cityCode
     */
    public void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Repeats every 5000 milliseconds until the client is stopped.
            option.setInterval(5000);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(location -> {
                // Failed fixes, with a non-zero error code, leave the previous values in place.
                if (location != null && location.getErrorCode() == 0) {
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                    city = location.getCity();
                    cityCode = location.getCityCode();
                }
            });
        }
        // A later call reuses the existing client, so the listener is not registered twice.
        locationClient.startLocation();
    }

    /**
     * 登录后连接推送：以司机 ID 连接并订阅，收到的消息由 MqttSubscriberInit 处理
     */
    public void linkMqtt() {
        MqttLinkUtils.get().link(this, new MqttSubscriberInit(this));
    }

    /**
     * 通知服务端退出登录，不等待结果；应答后清除 TOKEN
     */
    public void accountLogout() {
        HttpNetKt.accountLogout(this, () -> Unit.INSTANCE);
    }

    /**
     * 最上层的页面，没有时为 null
     */
    public Activity getEndActivity() {
        // With pages A, B and C opened in that order this returns C.
        return activitys.isEmpty() ? null : activitys.get(activitys.size() - 1);
    }

    /**
     * 关闭最上层页面以下的所有页面
     */
    public void closeBeforeAc() {
        // Stops before the last index, so one page or none means no work; finish does not destroy
        // at once, so the list is not changed during the loop.
        for (int i = 0; i < activitys.size() - 1; i++) {
            activitys.get(i).finish();
        }
    }
}
