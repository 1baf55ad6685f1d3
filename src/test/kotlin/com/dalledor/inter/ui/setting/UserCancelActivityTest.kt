/*
 * Tests cancelling the account. The next button stays disabled until the agreement box is ticked.
 * Confirming cancels the account on the backend, clears TOKEN and PHONE, and opens LoginAcytivity.
 */
package com.dalledor.inter.ui.setting

import android.widget.CheckBox
import android.widget.TextView
import com.dalledor.inter.AppTest
import com.dalledor.inter.tap
import com.dalledor.inter.startedScreens
import com.dalledor.inter.R
import com.dalledor.inter.ui.login.LoginAcytivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class UserCancelActivityTest : AppTest() {

    @Test
    fun accountIsCancelledOnlyAfterAgreeing() {
        loggedIn()
        val ac = Robolectric.buildActivity(UserCancelActivity::class.java).setup().get()
        val next = ac.findViewById<TextView>(R.id.ac_usercancel_next)
        assertFalse(next.isEnabled)
        // Tapping the label ticks the checkbox, as the next check confirms.
        ac.findViewById<TextView>(R.id.ac_usercancel_checktv).tap()
        assertTrue(ac.findViewById<CheckBox>(R.id.ac_usercancel_check).isChecked)
        assertTrue(next.isEnabled)

        next.tap()
        waitUntil { ac.isFinishing }
        // The server side records the cancellation in backend.store.cancelled.
        assertTrue(backend.store.cancelled)
        // The local token is cleared after the screen finishes, hence the separate wait.
        waitUntil { MMKV.defaultMMKV().decodeString("TOKEN", null) == null }
        assertNull(MMKV.defaultMMKV().decodeString("PHONE", null))
        assertEquals(LoginAcytivity::class.java.name, ac.startedScreens().first())
    }
}
