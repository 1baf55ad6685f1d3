package cn.kt.baselib.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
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
    }
}
