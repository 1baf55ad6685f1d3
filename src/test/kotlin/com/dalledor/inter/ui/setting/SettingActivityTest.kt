/*
 * Covers the settings screen: version label, agreement link, voice switch, logout, and about-us
 * when there is no base data. The agreement and about-us addresses come from
 * MyApplication.instance.mAppBaseData, which LauncherActivity fetches. So the first test runs the
 * launcher before opening settings, and the second sets that data to null. Started screens are
 * read from Robolectric shadows and the startedIntents and startedScreens helpers; none is really
 * launched.
 */
package com.dalledor.inter.ui.setting

import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.webkit.WebView
import cn.kt.baselib.activity.WebViewActivity
import com.dalledor.inter.AppTest
import com.dalledor.inter.tap
import com.dalledor.inter.startedIntents
import com.dalledor.inter.startedScreens
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.ui.login.LauncherActivity
import com.dalledor.inter.ui.login.PwdLoginActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SettingActivityTest : AppTest() {

    private fun open(): SettingActivity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    @Test
    fun versionAgreementVoiceAndLogout() {
        loggedIn()
        // the app's start fetches the dictionary with the agreement addresses
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // Waiting for both conditions means the base data is loaded and the launcher is done
        // before settings opens.
        waitUntil { MyApplication.instance.mAppBaseData != null && launcher.isFinishing }
        launcher.startedIntents()
        val ac = open()
        assertEquals("当前版本: 测试3.0.27", ac.findViewById<TextView>(R.id.ac_setting_versionName).text.toString())

        // the agreement opens in the web view, with the token and city appended
        ac.findViewById<TextView>(R.id.ac_setting_platformAgreementTv).tap()
        val web = ac.startedIntents().last()
        // The expected URL joins with "&" only, so it matches only if userAgree already carries a
        // query part; token and cityCode are appended in that order.
        val url = MyApplication.instance.mAppBaseData.userAgree + "&token=" + MMKV.defaultMMKV().getString("TOKEN", "") + "&cityCode=" + MyApplication.cityCode
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(url, web.getStringExtra("url"))
        val page = Robolectric.buildActivity(WebViewActivity::class.java, web).setup().get()
        // The web view loads the extra exactly as passed, with nothing added or rewritten.
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // voice is on until switched off, and the choice is kept
        val voice = ac.findViewById<View>(R.id.ac_setting_voice).findViewById<CompoundButton>(R.id.view_item_switch)
        assertTrue(voice.isChecked)
        voice.isChecked = false
        // Idling the main looper lets any work queued by the switch change run before MMKV is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(MMKV.defaultMMKV().getBoolean("ISVOICE", true))
        // A newly built screen showing the switch off proves the choice is read back from ISVOICE,
        // whose default is true.
        assertFalse(open().findViewById<View>(R.id.ac_setting_voice).findViewById<CompoundButton>(R.id.view_item_switch).isChecked)

        // log out: the server ends the session, then the token is gone; the password login opens
        val token = MMKV.defaultMMKV().decodeString("TOKEN")
        ac.findViewById<TextView>(R.id.ac_setting_logout).tap()
        waitUntil { MMKV.defaultMMKV().decodeString("TOKEN", null) == null }
        assertFalse(token in backend.store.tokens)
        assertEquals(PwdLoginActivity::class.java.name, ac.startedScreens().first())
        assertTrue(ac.isFinishing)
    }

    @Test
    fun aboutUsWithoutAddressOnlyTells() {
        loggedIn()
        // With no base data the about-us row has no address to open.
        MyApplication.instance.mAppBaseData = null
        val ac = open()
        ac.findViewById<TextView>(R.id.ac_setting_aboutUs).tap()
        assertNull(shadowOf(ac).nextStartedActivity)
        assertEquals("暂无内容", ShadowToast.getTextOfLatestToast())
    }
}
