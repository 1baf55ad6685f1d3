/*
 * Inflates the tool layout into this LinearLayout and forwards taps on its five entries to one
 * optional listener, each with a fixed position. Callers can attach that listener directly or pass
 * a lambda to setClick. serTitle fills and reveals the title row, and setPage switches between a
 * transparent style and a rounded-drawable style. The listener is read at tap time, so it may be
 * set any time after construction.
 */
package com.dalledor.inter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import cn.kt.baselib.models.OnItemClickListener
import cn.kt.baselib.utils.visible

import com.dalledor.inter.R

import kotlinx.android.synthetic.main.view_tool.view.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick

class ToolView : LinearLayout {

    var listener: OnItemClickListener<View>? = null

    constructor(mContext: Context) : super(mContext)

    constructor(mContext: Context, mAttributeSet: AttributeSet) : super(mContext, mAttributeSet)

    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) :
            super(mContext, mAttributeSet, defStyleAttr)

    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(mContext, mAttributeSet, defStyleAttr, defStyleRes)

    /**
     * The init block runs inside every secondary constructor after its super call, so the layout
     * is inflated and wired whichever constructor is used.
     */
    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_tool, this, true)
        // Positions run wallet 0, order 1, service 2, certPage 3, setting 4; while listener is
        // null a tap does nothing.
        view_tool_wallet.onClick { listener?.onItemClick(view_tool_wallet,0) }
        view_tool_order.onClick { listener?.onItemClick(view_tool_order,1) }
        view_tool_service.onClick { listener?.onItemClick(view_tool_service,2) }
        view_tool_certPage.onClick { listener?.onItemClick(view_tool_certPage,3) }
        view_tool_setting.onClick { listener?.onItemClick(view_tool_setting,4) }

    }


    /**
     * Wraps the lambda in a listener and replaces any listener set before.
     */
    fun setClick(next: (View?, Int) -> Unit) {
        listener = object : OnItemClickListener<View> {
            override fun onItemClick(data: View?, position: Int) {
                next.invoke(data,position)
            }
        }
    }

    /**
     * Since title comes first, its default applies only when the caller passes content by name,
     * e.g. serTitle(content = "100").
     */
    fun serTitle(title: String = "可提现",content:String) {
        view_title.text = title
        view_titletext.text = content
        view_titleLL.visible()
    }

    /**
     * Each branch sets all three views, so repeated calls switch cleanly either way.
     */
    fun setPage(isBackge: Boolean) {
        if (isBackge) {
            view_tool.backgroundColor = ContextCompat.getColor(context, android.R.color.transparent)
            view_titleLL.backgroundColor = ContextCompat.getColor(context, android.R.color.transparent)
            view_title.setTextColor(ContextCompat.getColor(context, R.color.white))
        }else{
            view_tool.background = ContextCompat.getDrawable(context, R.drawable.shape_8r_white_bg)
            view_titleLL.background = ContextCompat.getDrawable(context, R.drawable.shape_top_8r_aa_bg)
            view_title.setTextColor(ContextCompat.getColor(context, R.color.color_gray6))
        }

    }
}
