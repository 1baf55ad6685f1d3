/*
 * Inflates the title-text layout into this LinearLayout and shows one title string. Clicks on
 * view_title_content go to the listener, with that view and code 0. setClick builds the listener
 * from a lambda and replaces any earlier one.
 */
package com.dalledor.inter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.RequiresApi

import cn.kt.baselib.models.OnItemClickListener

import com.dalledor.inter.R

import kotlinx.android.synthetic.main.view_titletext.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class TitleView : LinearLayout {
    /**
     * Null until setClick runs, so earlier clicks are ignored through the safe call.
     */
    var listener: OnItemClickListener<View>? = null

    private fun initView(){
        LayoutInflater.from(context).inflate(R.layout.view_titletext,this,true)
        view_title_content.onClick {
            // Passes the clicked content view itself, so the handler can read or change the shown
            // title.
            listener?.onItemClick(view_title_content, 0)
        }
    }

    constructor (mContext: Context) : super(mContext) {
        initView()
    }

    constructor (mContext: Context, mAttributeSet: AttributeSet) : super(mContext, mAttributeSet) {
        initView()
    }

    constructor (mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) : super(mContext, mAttributeSet, defStyleAttr) {
        initView()
    }

    @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    constructor (mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(mContext, mAttributeSet, defStyleAttr, defStyleRes) {
        initView()
    }

    fun setClick(next: (view: View?, code: Int) -> Unit) {
        listener = object : OnItemClickListener<View> {
            override fun onItemClick(data: View?, code: Int) {
                next(data, code)
            }
        }
    }

    /**
     * The default title is used only when no argument is given. Until this is called, the text
     * comes from the layout.
     */
    fun serText(title: String = "常用工具") {
        view_title_content.text = title
    }
}
