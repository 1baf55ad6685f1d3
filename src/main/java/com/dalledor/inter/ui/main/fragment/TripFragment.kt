/*
 * Hosts a tabbed trip screen whose ViewPager pages and tab labels come from the main_trip string
 * array. It registers with EventBus on first visibility and unregisters in onDestroy, and a sticky
 * EventMessageWrap picks which tab is selected. Because EventBus delivers sticky events during
 * register, currentItem can already be set when the tab layout selects it after setData.
 */
package com.dalledor.inter.ui.main.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import cn.kt.baselib.fragment.BaseFragment
import cn.kt.baselib.utils.log
import com.dalledor.inter.R
import com.dalledor.inter.models.EventMessageWrap
import kotlinx.android.synthetic.main.fragment_trip.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TripFragment : BaseFragment() {
    private val titles by lazy { resources.getStringArray(R.array.main_trip) }
    override fun contentViewId(): Int {
        return R.layout.fragment_trip
    }

    override fun onFirstVisibleToUser() {
        EventBus.getDefault().register(this)
        initBar()
        setData()
        mTabLayout.currentTab = currentItem
    }

    private fun initBar() {
        // -1 marks that the status bar height could not be read, and then no top padding is
        // applied.
        var statusBarHeight = -1
        //获取status_bar_height资源的ID
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        if (statusBarHeight != -1) {
            fragment_trip_root.setPadding(0, statusBarHeight, 0, 0)
        }
    }

    private fun setData() {
        // Keeping as many offscreen pages as there are titles keeps every page's fragment loaded
        // when switching tabs.
        mViewPager.setOffscreenPageLimit(titles.size)
        mViewPager.setAdapter(pageAdapter)
        mTabLayout.setViewPager(mViewPager)
    }

    private val pageAdapter by lazy {
        object : FragmentPagerAdapter(childFragmentManager) {
            /**
             * Positions other than 0 and 1 fall back to WaitServiceFragment.
             */
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> WaitServiceFragment()
                    1 -> SortWorkFragment()
                    else -> WaitServiceFragment()
                }
            }

            override fun getCount(): Int {
                return titles.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
    }

    var currentItem = 0

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun setItem(bean: EventMessageWrap) {
        log(this, " TripFragment -> setItem ", "EventBus")
        // Message "603" selects the second page (index 1); any other message selects the first.
        currentItem = when (bean.message) {
            "603" -> {
                1
            }
            else -> {

                0
            }
        }
        // Before the view is visible the index is only stored; onFirstVisibleToUser applies it to
        // the tab layout.
        if (isVisible) {
            mViewPager.currentItem = currentItem
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
