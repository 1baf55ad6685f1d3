/*
 * Builds a screen with a row of tappable titles above a ViewPager and keeps the highlighted title
 * in step with the visible page. onCreate inflates the layout, caches the subclass's titles, then
 * creates one title view per entry. Both title taps and page swipes go through setSelectItem,
 * which moves the highlight and tracks the selected index in mSelectPos.
 */
package cn.kt.baselib.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.kt.baselib.R
import cn.kt.baselib.utils.log
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 顶部 title 列表 + ViewPager 的 Fragment 布局；
 */
abstract class BaseListFragmentActivity : BaseActivity() {

    /**
     * Filled by initData from setTitleList before initView iterates it.
     */
    var titleList: List<String>? = null

    /**
     * Each entry's index matches its title's index and its page index in the ViewPager.
     */
    var titleViews: ArrayList<View> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listfragment)
        // initData must run before initView, otherwise titleList is still null and no title views
        // are created.
        initData()
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_left).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_back, 0, 0, 0)
        findViewById<TextView>(R.id.tv_left).onClick { finish() }
        // One cached page per title keeps every page alive; setTitleList is called a second time
        // here.
        findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = setTitleList().size//根据 ViewPager 的显示个数 设置缓存页面数目
        findViewById<ViewPager>(R.id.mViewPager).adapter = setPagerAdapter()
        findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(pos: Int) {
                // When setSelectItem sets currentItem itself, this callback re-enters with pos
                // already equal to mSelectPos, so it does nothing.
                setSelectItem(pos)//刷新 title 选中样式
            }
        })
        titleList?.forEachIndexed { index, str ->
            val itemView = View.inflate(this, R.layout.view_listfragment_item, null)
            val titleItenm = itemView.findViewById<TextView>(R.id.ac_listfra_item)
            titleItenm.text = str
            titleItenm.background = null

            itemView.onClick {
                // The tapped view is highlighted before setSelectItem runs, so re-tapping the
                // current title only redraws the same background.
                itemView.background = ContextCompat.getDrawable(act, setSelectTitleBackground())
                setSelectItem(index)
            }
            titleViews.add(itemView)
            findViewById<LinearLayout>(R.id.ac_titlelist).addView(itemView)
        }

        // setDefaultFragment must return an index below the number of titles, or this lookup
        // throws.
        titleViews[setDefaultFragment()].background = ContextCompat.getDrawable(act, setSelectTitleBackground())
        findViewById<ViewPager>(R.id.mViewPager).currentItem = setDefaultFragment()
    }

    /**
     * Initialised at construction from setDefaultFragment, so it matches the title highlighted in
     * initView; -1 means nothing is selected and skips clearing an old highlight.
     */
    var mSelectPos: Int = setDefaultFragment()

    fun setSelectItem(pos: Int) {
        // Only the upper bound is checked: with 3 titles, pos 3 is logged and ignored.
        if (titleViews.size <= pos) {
            log("角标越界异常 BaseListFragmentActivity -> setSelectItem")
            return
        }
        // Highlights the new title, clears the old one, then moves the pager.
        if (pos != mSelectPos) {
            titleViews[pos].background = ContextCompat.getDrawable(act, setSelectTitleBackground())
            if (mSelectPos != -1)
                titleViews[mSelectPos].background = null
            mSelectPos = pos
            findViewById<ViewPager>(R.id.mViewPager).currentItem = pos
        }
    }

    private fun initData() {
        titleList = setTitleList()
    }

    abstract fun setPagerAdapter(): PagerAdapter?

    /**
     * 选中的 fragment title 的背景
     */
    abstract fun setSelectTitleBackground(): Int;

    /**
     * 默认显示的 title 角标
     */
    open fun setDefaultFragment(): Int {
        return 0
    }

    abstract fun setTitleList(): List<String>
}
