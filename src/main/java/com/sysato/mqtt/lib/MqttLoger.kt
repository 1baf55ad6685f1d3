package com.sysato.mqtt.lib

import android.util.Log

object MqttLoger {

    @JvmStatic
    fun e(msg: String) {
        Log.e("MQTT", msg)
    }
}
