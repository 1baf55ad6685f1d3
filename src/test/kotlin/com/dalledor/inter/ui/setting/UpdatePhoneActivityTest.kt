/*
 * Tests changing the driver's phone number. The new number gets an SMS code from the backend, and
 * the server rejects a wrong code. The right code updates the phone and ends the session: TOKEN
 * and PHONE are cleared and LoginAcytivity opens. A malformed number is stopped on the device
 * before any request. backend.lastSmsCode reads the code the backend issued, so the test can type
 * it.
 */
package com.dalledor.inter.ui.setting

import android.widget.EditText
import android.widget.TextView
import backend.str
import com.dalledor.inter.AppTest
import com.dalledor.inter.tap
import com.dalledor.inter.startedScreens
import com.dalledor.inter.R
import com.dalledor.inter.ui.login.LoginAcytivity
import com.dalledor.inter.widget.PhoneEditText
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class UpdatePhoneActivityTest : AppTest() {

    @Test
    fun newPhoneWithTheSmsCodeEndsTheSession() {
        loggedIn()
        val ac = Robolectric.buildActivity(UpdatePhoneActivity::class.java).setup().get()
        ac.findViewById<PhoneEditText>(R.id.ac_upphone_newphonePET).setText("13900139000")
        val getCode = ac.findViewById<TextView>(R.id.ac_upphone_getcodeTV)
        getCode.tap()
        // Both conditions are needed: the backend has issued a code, and the get-code button has
        // been disabled by the screen.
        waitUntil { backend.lastSmsCode("13900139000") != null && !getCode.isEnabled }

        // a wrong code is refused by the server and the screen stays
        val code = ac.findViewById<EditText>(R.id.ac_upphone_codeET)
        code.setText("0000")
        ac.findViewById<TextView>(R.id.ac_upphone_nextTV).tap()
        // The server's refusal arrives asynchronously as a toast, so the test waits for its text.
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(ac.isFinishing)

        // The correct code is the one the backend recorded for this number.
        code.setText(backend.lastSmsCode("13900139000"))
        ac.findViewById<TextView>(R.id.ac_upphone_nextTV).tap()
        waitUntil { ac.isFinishing }
        assertEquals("13900139000", backend.store.driver.str("phone"))
        // The token is cleared after the screen finishes, so this gets its own wait.
        waitUntil { MMKV.defaultMMKV().decodeString("TOKEN", null) == null }
        assertNull(MMKV.defaultMMKV().decodeString("PHONE", null))
        assertEquals(LoginAcytivity::class.java.name, ac.startedScreens().first())
    }

    @Test
    fun malformedPhoneGetsNoCode() {
        loggedIn()
        val ac = Robolectric.buildActivity(UpdatePhoneActivity::class.java).setup().get()
        // The number has eleven digits, so its length passes and the button stays enabled; it is
        // refused only when tapped.
        ac.findViewById<PhoneEditText>(R.id.ac_upphone_newphonePET).setText("12345678901")
        val getCode = ac.findViewById<TextView>(R.id.ac_upphone_getcodeTV)
        assertTrue(getCode.isEnabled)
        getCode.tap()
        assertEquals("请检查手机号是否正确", ShadowToast.getTextOfLatestToast())
        // No recorded code shows the request never reached the backend.
        assertNull(backend.lastSmsCode("12345678901"))
    }
}
