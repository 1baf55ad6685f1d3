package com.dalledor.inter.ui.main

import android.app.Activity
import android.content.Intent
import com.dalledor.inter.AppTest
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.ui.login.LauncherActivity
import com.dalledor.inter.utils.MqttLinkUtils
import com.sysato.mqtt.lib.MqttManager
import org.eclipse.paho.android.service.bindMqttService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/**
 * Starts the app as a logged-in driver, from the launcher to the main screen, with the host's part
 * of Paho's MqttService done (bindMqttService).
 */
abstract class MainScreenTest : AppTest() {

    private val controllers = mutableListOf<ActivityController<*>>()

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()

    fun startMain(): MainActivity {
        closeMqtt()
        bindMqttService(MyApplication.instance)
        val launcher = open(LauncherActivity::class.java)
        waitUntil { shadowOf(launcher).peekNextStartedActivity() != null }
        return open(MainActivity::class.java, shadowOf(launcher).nextStartedActivity)
    }

    /** Until the app has subscribed to its three topics (a push sent earlier would be lost). */
    fun waitSubscribed() = waitUntil(20_000) { ShadowLog.getLogsForTag("MQTT").count { "订阅成功" in it.msg } == 3 }

    /** The push client is one for the process: drop what an earlier test (of another application) left. */
    private fun closeMqtt() {
        MqttLinkUtils.get().connect = false
        MqttManager.instance.close()
        MqttManager.instance.broadcastReceiver = null
    }

    @After
    fun closeApp() {
        closeMqtt()
        controllers.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        EventBus.getDefault().removeAllStickyEvents()
    }
}
