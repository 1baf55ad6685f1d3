/*
 * Eager singleton that owns the MQTT link and its retry policy. link reads the stored ID, sets
 * connect to true and then initialises and connects. isMqttConnect, called on errors, schedules a
 * check on the main looper five seconds later. Clearing connect with setConnect(false) makes
 * pending and later checks skip reconnecting.
 */
package com.dalledor.inter.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalledor.inter.net.Api;
import com.sysato.mqtt.lib.MqttConfig;
import com.sysato.mqtt.lib.MqttManager;
import com.sysato.mqtt.lib.MqttSubscriber;
import com.tencent.mmkv.MMKV;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 推送连接：以司机 ID 连接 MQTT 并订阅；connect 为 true 时（已登录）断线后重连
 */
public class MqttLinkUtils {

    private static final MqttLinkUtils INSTANCE = new MqttLinkUtils();

    /** 应当保持连接（登录后为 true，退出登录后为 false） */
    public boolean connect = false;

    /**
     * Tied to the main looper, so delayed retries run on the UI thread whichever thread reported
     * the error.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MqttLinkUtils get() {
        return INSTANCE;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    /**
     * 以当前司机连接推送服务，subscriber 设置收到消息等回调
     */
    public void link(Context context, Function1<? super MqttSubscriber, Unit> subscriber) {
        // The ID is read fresh on each link and passed for all three id parameters of the config.
        String id = MMKV.defaultMMKV().getString("ID", "");
        MqttConfig config = new MqttConfig().init(context, "tcp://" + Api.getIP + ":" + Api.MQTT_PORT, id, id, id);
        // This is set before connecting, so a failure during the first connect already leads to a
        // retry.
        connect = true;
        MqttManager.Companion.getInstance().init(context, config, subscriber);
        // The connect callback ignores its result, so recovery depends on the subscriber's error
        // callbacks calling isMqttConnect.
        MqttManager.Companion.getInstance().connect(null, linked -> Unit.INSTANCE);
    }

    /**
     * 连接出错、断开时调用：仍应保持连接且未连上时，5 秒后重连
     */
    public void isMqttConnect(String msg) {
        Log.e("MQTT", msg);
        // Each call queues its own check, so several errors within five seconds queue several
        // checks.
        handler.postDelayed(() -> {
            // If connect is cleared or the link is already back by the time the check runs,
            // nothing happens.
            if (connect && !MqttManager.Companion.getInstance().isConnected()) {
                MqttManager.Companion.getInstance().connect(null, linked -> Unit.INSTANCE);
            }
        }, 5000);
    }
}
