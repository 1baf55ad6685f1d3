/*
 * Checks that the account settings screen shows the driver profile fetched from the server, even
 * when a different name is cached locally. It also checks that the avatar tap depends on the
 * review state. Each test logs in, may first change the backend store, then builds the activity
 * and waits for the asynchronous load before asserting. The avatar state the screen writes to MMKV
 * under AVATARSTATE is read back to tell when that load has finished.
 */
package com.dalledor.inter.ui.setting

import android.view.View
import android.widget.TextView
import com.dalledor.inter.AppTest
import com.dalledor.inter.tap
import com.dalledor.inter.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AccountSettingActivityTest : AppTest() {

    /**
     * A settings row may be a compound item holding a view_item_text child, or a plain TextView.
     * The helper tries the child first and falls back to the view itself.
     */
    private fun AccountSettingActivity.text(id: Int): String =
        findViewById<View>(id).findViewById<TextView>(R.id.view_item_text)?.text?.toString()
            ?: findViewById<TextView>(id).text.toString()

    @Test
    fun profileComesFromTheServer() {
        loggedIn()
        // A different name is cached first, so the wait below can pass only once the server's name
        // replaces it.
        MMKV.defaultMMKV().encode("DRIVERNAME", "旧名字")
        val ac = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        waitUntil { ac.text(R.id.ac_accset_nameITRV) == "张建国" }
        assertEquals("138****8000", ac.text(R.id.ac_accset_phoneITRV))
        assertEquals("加入省运专车128天", ac.text(R.id.ac_accset_joinDays))
        assertEquals("请上传司机头像 ", ac.text(R.id.ac_accset_hint))
        assertEquals("0", MMKV.defaultMMKV().getString("AVATARSTATE", ""))

        // an avatar not yet uploaded can be uploaded
        ac.findViewById<View>(R.id.ac_accset_headView).tap()
        assertEquals(HeadImageActivity::class.java.name, shadowOf(ac).nextStartedActivity.component!!.className)
    }

    @Test
    fun avatarUnderReviewCannotBeReplaced() {
        loggedIn()
        // Giving the driver an avatar in the store is what makes the profile come back with state
        // "1", which the wait below looks for.
        backend.store.setAvatar(backend.baseUrl + "files/avatar-10001.png")
        val ac = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        waitUntil { MMKV.defaultMMKV().getString("AVATARSTATE", "") == "1" }
        assertEquals(View.VISIBLE, ac.findViewById<View>(R.id.ac_accset_type).visibility)
        ac.findViewById<View>(R.id.ac_accset_headView).tap()
        // While the avatar is under review the tap starts no screen; only the toast appears.
        assertNull(shadowOf(ac).nextStartedActivity)
        assertEquals("头像正在审核中", ShadowToast.getTextOfLatestToast())
    }
}
