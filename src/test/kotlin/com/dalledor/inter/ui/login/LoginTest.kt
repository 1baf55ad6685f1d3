/*
 * Covers the launcher, guide, login, password-login and forgotten-password screens. launch builds
 * LauncherActivity and waits for the screen it starts, and loginScreen also accepts the agreement
 * dialog. The tests drive views with tap, then check toasts, dialogs, the backend store and the
 * values saved in MMKV. Routing follows what loggedIn stored: nothing leads to LoginAcytivity, a
 * stored token leads to MainActivity, and a driver without a token leads to PwdLoginActivity. SMS
 * codes are read back from the backend, so the real code can be typed.
 */
package com.dalledor.inter.ui.login

import android.app.Activity
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dalledor.inter.AppTest
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.tap
import com.dalledor.inter.ui.main.MainActivity
import com.dalledor.inter.widget.PhoneEditText
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {

    private fun Activity.waitForScreen(): Intent {
        var next: Intent? = null
        // The intent is kept inside the condition because nextStartedActivity consumes it. Calling
        // it again would return the next intent or null.
        waitUntil { next = shadowOf(this).nextStartedActivity; next != null }
        return next!!
    }

    private fun launch(): Intent = Robolectric.buildActivity(LauncherActivity::class.java).setup().get().waitForScreen()

    /** The login screen as the launcher opens it, with the agreement accepted in its dialog. */
    private fun loginScreen(): LoginAcytivity {
        val login = Robolectric.buildActivity(LoginAcytivity::class.java, launch()).setup().get()
        // Tapping tv_ok in the agreement dialog must leave cb_deal checked before any login step
        // runs.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_ok).tap()
        assertTrue(login.findViewById<CheckBox>(R.id.cb_deal).isChecked)
        return login
    }

    @Test
    fun launcherRoutesByTheStoredDriver() {
        assertEquals(LoginAcytivity::class.java.name, launch().component!!.className)
        // The test waits for mAppBaseData before storing a driver, so the dictionary request from
        // the first launch has finished.
        waitUntil { MyApplication.instance.mAppBaseData != null }

        loggedIn()
        assertEquals(MainActivity::class.java.name, launch().component!!.className)

        MMKV.defaultMMKV().removeValueForKey("TOKEN")
        assertEquals(PwdLoginActivity::class.java.name, launch().component!!.className)
    }

    @Test
    fun guideSkipsToLoginWithoutADriver() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        guide.findViewById<TextView>(R.id.tv_skip).tap()
        assertEquals(LoginAcytivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
    }

    @Test
    fun threeQuickTapsOnTheWelcomeCloseTheLoginScreen() {
        val login = loginScreen()
        // Two taps in a row leave the screen open, and the third tap closes it. Running them back
        // to back keeps them quick.
        repeat(2) { login.findViewById<TextView>(R.id.tv_name).tap() }
        assertFalse(login.isFinishing)
        login.findViewById<TextView>(R.id.tv_name).tap()
        assertTrue(login.isFinishing)
    }

    @Test
    fun codeLoginRefusesAWrongCodeThenOpensTheMainScreen() {
        val login = loginScreen()
        login.findViewById<TextView>(R.id.tv_codeLogin).tap()
        login.findViewById<PhoneEditText>(R.id.ac_log_phone).setText("13800138000")
        login.findViewById<TextView>(R.id.ac_log_getcode).tap()
        waitUntil { backend.lastSmsCode("13800138000") != null }
        val code = backend.lastSmsCode("13800138000")!!
        val field = login.findViewById<EditText>(R.id.et_pwd)

        // The wrong code is chosen to differ from the real one: "2222" when the backend sent
        // "1111", and "1111" otherwise.
        field.setText(if (code == "1111") "2222" else "1111")
        login.findViewById<TextView>(R.id.tv_login).tap()
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }

        field.setText(code)
        login.findViewById<TextView>(R.id.tv_login).tap()
        assertEquals(MainActivity::class.java.name, login.waitForScreen().component!!.className)
        assertEquals(backend.driverId, MMKV.defaultMMKV().getString("ID", ""))
        assertTrue(MMKV.defaultMMKV().getString("TOKEN", "")!!.isNotEmpty())
    }

    @Test
    fun passwordLoginChecksTheInputBeforeAsking() {
        val login = loginScreen()
        val phone = login.findViewById<PhoneEditText>(R.id.ac_log_phone)
        val pwd = login.findViewById<EditText>(R.id.et_pwd)
        val button = login.findViewById<TextView>(R.id.tv_login)
        // The checks are tried in order. "12800138000" fails the phone check, "abc 1234" fails the
        // password format because of its space, the seven-character "abc1234" keeps the button
        // disabled, and "abc12345" logs in.
        phone.setText("12800138000")
        pwd.setText("abc12345")
        button.tap()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

        phone.setText("13800138000")
        pwd.setText("abc 1234")
        button.tap()
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast())

        pwd.setText("abc1234")
        assertFalse(button.isEnabled)

        pwd.setText("abc12345")
        button.tap()
        assertEquals(MainActivity::class.java.name, login.waitForScreen().component!!.className)
    }

    @Test
    fun storedDriverLogsInWithPasswordAndCancelledAccountGetsTheDialog() {
        loggedIn()
        MMKV.defaultMMKV().removeValueForKey("TOKEN")
        val login = Robolectric.buildActivity(PwdLoginActivity::class.java, launch()).setup().get()
        val pwd = login.findViewById<EditText>(R.id.et_pwd)
        // Each tap on the toggle switches the field between plain text and
        // PasswordTransformationMethod.
        login.findViewById<TextView>(R.id.ac_pwdlog_pwdshow).tap()
        assertFalse(pwd.transformationMethod is PasswordTransformationMethod)
        login.findViewById<TextView>(R.id.ac_pwdlog_pwdshow).tap()
        assertTrue(pwd.transformationMethod is PasswordTransformationMethod)

        // logoff(null, null) runs under the store's lock before the login attempt. The reply must
        // then open the account dialog and leave the stored token empty.
        synchronized(backend.store) { backend.store.logoff(null, null) }
        pwd.setText("abc12345")
        login.findViewById<TextView>(R.id.tv_login).tap()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_titleName)?.text == "账号信息" }
        assertEquals("该账号已注销，如有疑问请联系客服", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("", MMKV.defaultMMKV().getString("TOKEN", ""))
    }

    @Test
    fun forgottenPasswordIsReplacedWithTheSmsCode() {
        // The phone number arrives in the "data" extra and is also typed into the field before a
        // code is requested.
        val forgot = Robolectric.buildActivity(ForgotPwdActivity::class.java, Intent().putExtra("data", "13800138000")).setup().get()
        forgot.findViewById<PhoneEditText>(R.id.ac_forgot_phone).setText("13800138000")
        forgot.findViewById<TextView>(R.id.tv_code).tap()
        waitUntil { backend.lastSmsCode("13800138000") != null }
        val code = backend.lastSmsCode("13800138000")!!
        forgot.findViewById<EditText>(R.id.ac_forgot_pwd).setText(code)
        forgot.findViewById<TextView>(R.id.tv_next).tap()
        val next = forgot.waitForScreen()
        assertEquals(SetPwdActivity::class.java.name, next.component!!.className)

        val set = Robolectric.buildActivity(SetPwdActivity::class.java, next).setup().get()
        set.findViewById<EditText>(R.id.et_pwd).setText("newpass99")
        // The mismatched confirmation is refused with an immediate toast. Once it matches, the
        // backend's password becomes "newpass99" and the screen returns to LoginAcytivity.
        set.findViewById<EditText>(R.id.et_pwd2).setText("newpass98")
        set.findViewById<TextView>(R.id.tv_login).tap()
        assertEquals("两次输入的密码不一致,请确认密码", ShadowToast.getTextOfLatestToast())

        set.findViewById<EditText>(R.id.et_pwd2).setText("newpass99")
        set.findViewById<TextView>(R.id.tv_login).tap()
        assertEquals(LoginAcytivity::class.java.name, set.waitForScreen().component!!.className)
        assertEquals("newpass99", backend.store.password)
    }
}
