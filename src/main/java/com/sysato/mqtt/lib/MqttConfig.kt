/*
 * Holds broker connection settings and turns them into Paho connect options. init fills every
 * field and returns the same object, so calls can be chained, and it must run before
 * generateConnectOptions, or the options carry an empty user name and password.
 */
package com.sysato.mqtt.lib

import android.content.Context
import org.eclipse.paho.client.mqttv3.MqttConnectOptions

class MqttConfig {
    /**
     * Only init can change this, since its setter is private.
     */
    var baseUrl: String = ""
        private set
        get() = field
    var clientId: String = ""
        get() = field
    var userName: String = ""
        get() = field
    var password: CharArray = "".toCharArray()
        get() = field
    var Topic : String = ""
        get() = field
    var context: Context? = null
        get() = field

    fun init(
        context: Context,
        baseUrl: String,
        clientId: String,
        userName: String,
        password: String,
    ): MqttConfig {
        this.baseUrl = baseUrl
        this.clientId = clientId
        // The topic starts out equal to the client id.
        this.Topic = clientId
        this.userName = userName
        // Kept as a char array because MqttConnectOptions takes the password in that form.
        this.password = password.toCharArray()
        this.baseUrl = baseUrl
        this.context = context
        return this
    }

    fun generateConnectOptions(): MqttConnectOptions {
        val mqttConnectOptions = MqttConnectOptions()
        // Paho reads this in seconds: a broker that cannot be reached fails the attempt in 3 s.
        mqttConnectOptions.connectionTimeout = 3
        mqttConnectOptions.keepAliveInterval = 5
        mqttConnectOptions.maxInflight = 20
        // With automatic reconnect off, a dropped connection stays down until a caller connects
        // again, and clean session makes the broker discard earlier session state on each connect.
        mqttConnectOptions.isAutomaticReconnect = false
        mqttConnectOptions.isCleanSession = true
        mqttConnectOptions.userName = userName
        mqttConnectOptions.password = password
        mqttConnectOptions.mqttVersion = MqttConnectOptions.MQTT_VERSION_3_1_1
        return mqttConnectOptions
    }
}
