package com.dalledor.inter

import android.os.Looper
import backend.DriverBackend
import backend.str
import com.dalledor.inter.net.Api
import com.dalledor.wl.net.RRetrofit
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the app under Robolectric (the manifest's MyApplication) against a fresh backend stand-in
 * and broker on this machine.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var backend: DriverBackend

    @Before
    fun startBackend() {
        backend = DriverBackend.start()
        RRetrofit.get().setBaseURI(backend.baseUrl)
        Api.getIP = "127.0.0.1"
        Api.MQTT_PORT = backend.mqttPort
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Runs the main looper until [done] holds (requests finish on IO threads). */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(10)
        }
    }

    /** Stores the driver as the app does after a login, with a token the backend accepts. */
    fun loggedIn(token: String = backend.store.newToken()) {
        val kv = MMKV.defaultMMKV()
        kv.encode("TOKEN", token)
        kv.encode("ID", backend.driverId)
        kv.encode("PHONE", backend.store.driver.str("phone"))
        kv.encode("DRIVERNAME", backend.store.driver.str("driverName"))
        kv.encode("AVATAR", backend.store.driver.str("avatar"))
    }
}
