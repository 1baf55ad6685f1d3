/*
 * Wraps each page in a shared title layout. Every setContentView overload first inflates
 * activty_base_title, then places the caller's view into rootLayout and runs initLeft to set up
 * the status bar and the back arrow. The title views and the empty-data placeholder are looked up
 * lazily, so they can only be used after setContentView has run. bodyView is assigned only by the
 * layout-resource overload, and setDataNo and setDataOK toggle it against data_null.
 */
package cn.kt.baselib.activity

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import cn.kt.baselib.R
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible

open class TitleActivity : BaseActivity() {

    var bodyView:View?=null

    /**
     * 继承于BaseActivity的页面,通过rootLayout.addView(baseView)的方式加载的布局
     */
    val rootLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.root_layout) }

    /**
     * 兼容列表页面无数据
     */
    val data_null: LinearLayout by lazy { findViewById<LinearLayout>(R.id.data_null) }

    /**
     * 标题栏
     */
    protected val titleLayout by lazy {
        findViewById<View>(R.id.titleLayout)
    }
    /**
     * 左边
     */
    protected val tv_left by lazy {
        findViewById<TextView>(R.id.tv_left)
    }
    /**
     * 标题
     */
    protected val tv_title by lazy {
        findViewById<TextView>(R.id.tv_title)
    }
    /**
     * 右边
     */
    protected val tv_right by lazy {
        findViewById<TextView>(R.id.tv_right)
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(R.layout.activty_base_title)
        // The view is inflated with rootLayout as its parent so its XML layout params apply, but
        // attachToRoot is false. addView then attaches it exactly once.
        this.bodyView=layoutInflater.inflate(layoutResID,rootLayout,false)
        rootLayout.addView(bodyView)
        initLeft()
    }

    override fun setContentView(view: View?) {
        super.setContentView(R.layout.activty_base_title)
        view?.let { rootLayout.addView(view) }
        initLeft()
    }

    /**
     * 没有数据页面
     */
    fun setDataNo(isbodyShow:Boolean=false) {
        if (!isbodyShow){
            // With the default false, the body is hidden and only the no-data view shows. Passing
            // true keeps the body visible alongside it.
            this.bodyView.gone()
        }else{
            this.bodyView.visible()
        }
        this.data_null.visible()
    }

    /**
     * 有数据页面
     */
    fun setDataOK() {
        this.bodyView.visible()
        this.data_null.gone()
    }
    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(R.layout.activty_base_title)
        view?.let {
            // The view is added only when both view and params are non-null, so a null params adds
            // nothing.
            view?.let {params?.let {
                rootLayout.addView(view,params)
            } }
        }
        initLeft()
    }

    /**
     * Sets only the text of tv_title and does not call super, so the title appears in the custom
     * bar.
     */
    override fun setTitle(title: CharSequence?) {
        tv_title.text = title
    }

    /**
     * 设置背景色,可选修改标题颜色
     */
    fun setTitleBackground(@ColorRes colorId:Int, @ColorRes textCoorId:Int=0) {
        // The status bar takes the same color resource as titleLayout, so both areas match.
        immersionBar
            .statusBarColor(colorId)
            .init()
        titleLayout.setBackgroundColor(ContextCompat.getColor(this, colorId))
        // A textCoorId of 0 leaves the current title text color unchanged.
        if(textCoorId!=0) setTitleTextColor(textCoorId)
    }

    /**
     * 设置标题颜色
     */
    fun setTitleTextColor(@ColorRes colorId: Int) {
        tv_title.setTextColor(ContextCompat.getColor(this, colorId))
    }

    /**
     * Called at the end of each setContentView overload, after the title layout exists, so tv_left
     * resolves.
     */
    fun initLeft() {
        immersionBar
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)        //show black words
            .transparentStatusBar()
            .init()

        // The back icon is set as the start drawable, which follows layout direction, and a tap on
        // it closes the page.
        tv_left.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_back_black, 0, 0, 0)
        tv_left.setOnClickListener{view->
            finish()
        }
    }



}
