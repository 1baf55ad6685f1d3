package cn.kt.baselib.utils

import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import cn.kt.baselib.models.AppUpdaterBean
import com.dalledor.inter.AppTest
import com.king.app.updater.service.DownloadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AppUpDaterUtlisTest : AppTest() {

    @Test
    fun newVersionIsDownloadedOnceConfirmed() {
        val ac = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // the download service as the library binds it
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.onBind(Intent()))

        val bean = AppUpdaterBean(versionCode = 30, downloadUrl = backend.baseUrl + "files/avatar-10001.png", versionDescribe = "修复已知问题", updateApp = true, updateType = 2)
        assertTrue(AppUpDaterUtlis(ac, bean).isAppUpDater())
        assertFalse(AppUpDaterUtlis(ac, bean.copy(versionCode = 29)).isAppUpDater())
        assertFalse(AppUpDaterUtlis(ac, bean.copy(updateApp = false)).isAppUpDater())

        var done = false
        AppUpDaterUtlis(ac, bean).upDater { done = true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("修复已知问题", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { done }
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast())
    }
}
