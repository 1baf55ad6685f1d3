/*
 * Checks the debug settings screen, which edits the server URL and the socket address. Blank input
 * is refused and nothing is saved. A valid address is stored under "config" in MMKV and takes
 * effect in Api right away. A second backend is started so the test can tell which server a later
 * request reaches. It is stopped in finally even when an assertion fails.
 */
package com.dalledor.inter.ui.setting

import android.widget.EditText
import android.widget.TextView
import backend.DriverBackend
import com.dalledor.inter.AppTest
import com.dalledor.inter.tap
import com.dalledor.inter.R
import com.dalledor.inter.net.Api
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class DebugSettingActivityTest : AppTest() {

    @Test
    fun emptyFieldIsRefusedAndSavedAddressTakesTheNextRequest() {
        val ac = Robolectric.buildActivity(DebugSettingActivity::class.java).setup().get()
        val url = ac.findViewById<EditText>(R.id.et_content)
        val ip = ac.findViewById<EditText>(R.id.et_content1)
        val port = ac.findViewById<EditText>(R.id.et_content2)
        assertEquals(Api.getUrl, url.text.toString())
        // A single space is enough to be refused as empty.
        ip.setText(" ")
        ac.findViewById<TextView>(R.id.tv_save).tap()
        assertEquals("socket地址不能为空", ShadowToast.getTextOfLatestToast())
        // The null default tells "never saved" apart from any stored string.
        assertNull(MMKV.defaultMMKV().decodeString("config", null))

        val other = DriverBackend.start()
        try {
            url.setText(other.baseUrl)
            ip.setText("127.0.0.1")
            port.setText("${other.mqttPort}")
            ac.findViewById<TextView>(R.id.tv_save).tap()
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
            assertTrue(MMKV.defaultMMKV().decodeString("config", "")!!.contains(other.baseUrl))
            // The saved port reaches Api.MQTT_PORT without restarting the screen.
            assertEquals(other.mqttPort, Api.MQTT_PORT)

            // blockingFirst waits for the SMS request to finish. A code recorded by other and none
            // by backend shows Api now sends to the saved URL.
            Api.get().post("driver/auth/sms/send", mapOf("phone" to "13800138000", "areaNo" to 86, "codeType" to 1)).blockingFirst()
            assertNotNull(other.lastSmsCode("13800138000"))
            assertNull(backend.lastSmsCode("13800138000"))
        } finally {
            other.stop()
        }
    }
}
