package cn.kt.baselib.activity

import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dalledor.inter.AppTest
import com.dalledor.inter.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class ImagePagerActivityTest : AppTest() {

    @Test
    fun pagesThroughTheImagesFromTheGivenOne() {
        val urls = arrayListOf("a", "b", "c").map { backend.baseUrl + "files/avatar-10001.png?$it" }
        val intent = Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity::class.java)
            .putStringArrayListExtra(ImagePagerActivity.URLS, ArrayList(urls))
            .putExtra(ImagePagerActivity.POSITION, 1)
        val ac = Robolectric.buildActivity(ImagePagerActivity::class.java, intent).setup().get()
        val pager = ac.findViewById<ViewPager>(R.id.mViewPager)
        val pages = ac.findViewById<TextView>(R.id.tv_pages)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertEquals("2/3", pages.text.toString())
        pager.currentItem = 2
        assertEquals("3/3", pages.text.toString())
    }
}
