package cn.kt.baselib.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import cn.kt.baselib.dialog.SelectPhotoTPDialig
import com.dalledor.inter.AppTest
import com.dalledor.inter.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WebViewActivityTest : AppTest() {

    @Test
    fun fileChooserHandsThePageThePickedImageOrNothing() {
        val page = backend.baseUrl + "pages/aboutUs"
        val ac = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", page)).setup().get()
        val web = ac.findViewById<WebView>(R.id.webView)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        var got: Array<Uri>? = emptyArray()
        fun choose(button: Int) {
            shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { got = it }, null)
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ac.supportFragmentManager.findFragmentByTag("PhotoOrTP") as SelectPhotoTPDialig
            dialog.requireView().findViewById<View>(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        choose(R.id.tv_photo_album)
        val pick = shadowOf(ac).nextStartedActivityForResult
        assertEquals(18, pick.requestCode)
        val image = Uri.parse("content://media/external/images/media/7")
        shadowOf(ac).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        assertArrayEquals(arrayOf(image), got)

        // cancelled: the page hears there is no file, so it can ask again
        choose(R.id.tv_photo_cancel)
        assertNull(got)

        // a photo not taken: no file either
        shadowOf(ac.application).grantPermissions(Manifest.permission.CAMERA)
        got = emptyArray()
        choose(R.id.tv_photo_camera)
        val shot = shadowOf(ac).nextStartedActivityForResult
        assertEquals(19, shot.requestCode)
        shadowOf(ac).receiveResult(shot.intent, Activity.RESULT_CANCELED, null)
        assertNull(got)
    }

    @Test
    fun onlyTheBackKeyGoesBackAPage() {
        val ac = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", backend.baseUrl + "pages/aboutUs")).setup().get()
        val web = ac.findViewById<WebView>(R.id.webView)
        // the page had a link followed
        listOf("pages/aboutUs", "pages/privacy").forEach { shadowOf(web).pushEntryToHistory(backend.baseUrl + it) }
        ac.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertEquals(0, shadowOf(web).goBackInvocations)
        ac.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, shadowOf(web).goBackInvocations)
    }
}
