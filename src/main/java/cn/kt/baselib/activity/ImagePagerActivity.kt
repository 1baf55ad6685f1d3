/*
 * Shows a list of image URLs from intent extras as swipeable pages, with a "page / total" label.
 * It starts at the POSITION extra and updates the label on each page change.
 */
package cn.kt.baselib.activity

import android.os.Bundle
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.kt.baselib.R
import cn.kt.baselib.adapter.ImagePagerAdapter

class ImagePagerActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    companion object {
        val POSITION = "position"
        val URLS = "url"
    }

    var urls = ArrayList<String>()
    val imagePager by lazy { findViewById<ViewPager>(R.id.mViewPager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_pager)
        // The listener is registered here and removed in onDestroy.
        imagePager.addOnPageChangeListener(this)
        val currentItem = intent.getIntExtra(POSITION, 0)
        val url = intent.getStringArrayListExtra(URLS)
        if (url != null)
            urls.addAll(url)
        // Example: POSITION 2 with 5 URLs formats the label with 3 and 5; without a URLS extra the
        // total is null.
        findViewById<TextView>(R.id.tv_pages).text = getString(R.string.pageAndSizes, currentItem + 1, url?.size)
        // A missing URLS extra leaves the pager without an adapter.
        imagePager.adapter = url?.let { ImagePagerAdapter(supportFragmentManager, it) }
        imagePager.currentItem = currentItem
    }

    override fun onPageScrollStateChanged(p0: Int) {}

    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

    override fun onPageSelected(p0: Int) {
        // Uses the copied urls list, which stays empty when the extra was absent.
        findViewById<TextView>(R.id.tv_pages).text = getString(R.string.pageAndSizes, p0 + 1, urls.size)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (imagePager != null)
            imagePager.removeOnPageChangeListener(this)
    }

}
