/*
 * Tests changing the password. A valid, matching pair is sent, the session ends and
 * PwdLoginActivity opens. On that login screen the old password is refused and the new one logs in
 * and reaches MainActivity. The second test shows that mismatches and bad formats are caught on
 * the screen, so the backend password stays the same. enter fills both fields in one call.
 */
package com.dalledor.inter.ui.setting

import android.widget.EditText
import android.widget.TextView
import com.dalledor.inter.AppTest
import com.dalledor.inter.tap
import com.dalledor.inter.startedIntents
import com.dalledor.inter.R
import com.dalledor.inter.ui.login.PwdLoginActivity
import com.dalledor.inter.ui.main.MainActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class UpdatePwdActivityTest : AppTest() {

    private fun UpdatePwdActivity.enter(pwd: String, again: String) {
        findViewById<EditText>(R.id.ac_uppwd_newpwdET).setText(pwd)
        findViewById<EditText>(R.id.ac_uppwd_newpwdET2).setText(again)
    }

    @Test
    fun newPasswordWorksAtTheNextLogin() {
        loggedIn()
        val ac = Robolectric.buildActivity(UpdatePwdActivity::class.java).setup().get()
        ac.enter("newpass123", "newpass123")
        ac.findViewById<TextView>(R.id.ac_uppwd_nextTV).tap()
        waitUntil { ac.isFinishing }
        // TOKEN is read with an "" default, so an empty result means the token was removed.
        waitUntil { MMKV.defaultMMKV().getString("TOKEN", "") == "" }
        val next = ac.startedIntents().first()
        assertEquals(PwdLoginActivity::class.java.name, next.component!!.className)

        // The login screen is built from the exact intent the password screen started, so any
        // extras it set come along.
        val login = Robolectric.buildActivity(PwdLoginActivity::class.java, next).setup().get()
        val pwd = login.findViewById<EditText>(R.id.et_pwd)
        // abc12345 is the store's starting password, as the second test's last check confirms.
        pwd.setText("abc12345")
        login.findViewById<TextView>(R.id.tv_login).tap()
        waitUntil { ShadowToast.getTextOfLatestToast() == "密码错误" }
        pwd.setText("newpass123")
        login.findViewById<TextView>(R.id.tv_login).tap()
        // Success is judged by the next screen being MainActivity. peek leaves the intent queued.
        waitUntil { shadowOf(login).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        assertTrue(MMKV.defaultMMKV().getString("TOKEN", "")!!.isNotEmpty())
    }

    @Test
    fun mismatchOrBadFormatIsRefusedHere() {
        loggedIn()
        val ac = Robolectric.buildActivity(UpdatePwdActivity::class.java).setup().get()
        val next = ac.findViewById<TextView>(R.id.ac_uppwd_nextTV)
        // With these entries the button is disabled, so tapping it would do nothing.
        ac.enter("abc123", "abc12")
        assertFalse(next.isEnabled)
        // Equal lengths enable the button, and the tap finds the two entries differ.
        ac.enter("abc12399", "abc12398")
        next.tap()
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
        // Matching entries still have to pass a format check. This six-character pair fails it.
        ac.enter("abc123", "abc123")
        next.tap()
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast())
        // The store still has the starting password, so no change reached the server.
        assertEquals("abc12345", backend.store.password)
        assertFalse(ac.isFinishing)
    }
}
