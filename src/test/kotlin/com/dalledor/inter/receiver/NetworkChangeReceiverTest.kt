package com.dalledor.inter.receiver

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.dalledor.inter.AppTest
import com.dalledor.inter.R
import com.dalledor.inter.ui.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

class NetworkChangeReceiverTest : AppTest() {

    @Test
    fun noNetworkBannerAsksForOverlayThenShowsUntilConnected() {
        loggedIn()
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetworkInfo
        fun changeTo(connected: Boolean) {
            shadowOf(cm).setActiveNetworkInfo(if (connected) network else null)
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(Looper.getMainLooper()).idle()
        }

        ShadowSettings.setCanDrawOverlays(false)
        changeTo(false)
        // no overlay permission yet: the user is sent to grant it, and the banner shows on return
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen.get()).nextStartedActivity.action)
        ShadowSettings.setCanDrawOverlays(true)
        screen.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // the banner is an overlay window of its own, not a view of the screen it was built on
        val banner = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views
            .mapNotNull { it.findViewById<View>(R.id.ac_networkhint_text) }.single()
        assertTrue(banner.isShown)

        changeTo(true)
        assertFalse(banner.isShown)
        // another screen on top when the network drops again: the same overlay shows above it
        Robolectric.buildActivity(SettingActivity::class.java).setup()
        changeTo(false)
        assertTrue(banner.isShown)
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, (banner.rootView.layoutParams as WindowManager.LayoutParams).type)
    }
}
