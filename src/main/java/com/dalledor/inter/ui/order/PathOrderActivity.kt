/*
 * Shows a tab bar over a NoScrollViewPager, where each tab hosts a SendPathFragment built from the
 * same order object returned by RunOrderUtlis.get(). onCreate sets the status bar colour and
 * layout, then initView wires the back button, pager and tab bar, which lazily creates the titles
 * and adapter.
 */
package com.dalledor.inter.ui.order

import android.os.Bundle
import androidx.fragment.app.FragmentPagerAdapter
import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.view.NoScrollViewPager
import cn.kt.baselib.widget.TextDrabaleView
import com.flyco.tablayout.SlidingTabLayout
import com.i.SendPathFragment
import com.dalledor.inter.R
import com.dalledor.inter.models.TotalOrderBean
import com.dalledor.inter.utils.RunOrderUtlis

class PathOrderActivity:BaseActivity() {

    val totalOrder by lazy { RunOrderUtlis.get() }

    internal val titles by lazy { resources.getStringArray(R.array.order_path) }


    private val pageAdapter by lazy {
        object : FragmentPagerAdapter(supportFragmentManager) {

            /**
             * Position 0 passes 0, position 1 passes 1, and any later position falls back to 0;
             * the cast throws if the lazy order is not a TotalOrderBean.
             */
            override fun getItem(position: Int) = SendPathFragment.instance( when (position) {
                0 -> 0
                1 -> 1
                else -> 0
            },totalOrder as TotalOrderBean)

            override fun getCount() = titles.size

            override fun getPageTitle(position: Int) = titles[position]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar.statusBarColor(R.color.page_bg).init()
        setContentView(R.layout.activity_path)
        initData()
        initView()
    }
    private fun initData() {

    }
    private fun initView() {

        findViewById<TextDrabaleView>(R.id.tv_left).setOnClickListener { finish() }

        // A limit equal to the tab count keeps every page's fragment alive once created.
        findViewById<NoScrollViewPager>(R.id.mViewPager).setOffscreenPageLimit(titles.size)
        findViewById<NoScrollViewPager>(R.id.mViewPager).adapter = pageAdapter

        // This runs after the adapter is set, because the tab layout reads page count and titles
        // from it.
        findViewById<SlidingTabLayout>(R.id.mTabLayout).setViewPager(findViewById<NoScrollViewPager>(R.id.mViewPager))
    }
}
