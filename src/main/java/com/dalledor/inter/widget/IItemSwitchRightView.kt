/*
 * Builds a row from widget_iitem_switvhright that holds a title and a switch, styled once from the
 * itemSwitch attributes during XML inflation. After inflation, each change of the switch state is
 * passed to mOnItemClickListener as the new Boolean with position 0. That includes user taps and
 * calls to isChecked. A caller sets the listener through setOnItemClickListener or by assigning
 * the field directly.
 */
package com.dalledor.inter.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import cn.kt.baselib.models.OnItemClickListener
import com.dalledor.inter.R
import kotlinx.android.synthetic.main.widget_iitem_switvhright.view.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class IItemSwitchRightView : LinearLayout {
    constructor(mContext: Context) : super(mContext)
    constructor(mContext: Context, mAttributeSet: AttributeSet) : super(mContext, mAttributeSet) {
        initView(mAttributeSet)
    }

    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) : super(mContext, mAttributeSet, defStyleAttr) {
        initView(mAttributeSet)
    }
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(mContext, mAttributeSet, defStyleAttr, defStyleRes) {
        initView(mAttributeSet)
    }

    private fun initView(attrs: AttributeSet) {
        LayoutInflater.from(context).inflate(R.layout.widget_iitem_switvhright, this, true)
        val arr = context.obtainStyledAttributes(attrs, R.styleable.itemSwitch)
        // Colors and size use 0 as the "unset" marker, so an attribute set explicitly to
        // transparent (#00000000) or to 0 is ignored and the layout's own value stays.
        val backColor = arr.getColor(R.styleable.itemSwitch_item_backColor, 0)
        val titleStr = arr.getString(R.styleable.itemSwitch_item_title)
        val titleSize = arr.getDimension(R.styleable.itemSwitch_item_titleSize, 0f)
        val titleColor = arr.getColor(R.styleable.itemSwitch_item_titleColor, 0)
        val isChecked=arr.getBoolean(R.styleable.itemSwitch_item_isChecked,false)
        // The XML state is applied before the change handler is attached below, so the initial
        // value never reaches mOnItemClickListener.
        view_item_switch.isChecked=isChecked
        //背景色
        if (backColor != 0)
            view_item_root.setBackgroundColor(backColor)
        //标题
        if (!titleStr.isNullOrEmpty())
            view_item_title.text = titleStr
        //标题色
        if (titleColor != 0)
            view_item_title.setTextColor(titleColor)
        //标题大小
        if (titleSize != 0f)
            // getDimension already returns pixels, so 16sp at density 2 and font scale 1 becomes
            // 32f, and that pixel value is written straight onto the title's Paint.
            view_item_title.paint.textSize = titleSize
        // The row has a single switch, so the position is always 0; the handler reads
        // mOnItemClickListener only when it fires, so a listener set after inflation still
        // receives changes.
        view_item_switch.onCheckedChange {
                compoundButton, checked -> mOnItemClickListener?.onItemClick(checked,0)
        }
    }

    var mOnItemClickListener: OnItemClickListener<Boolean>? = null
    /**
     * Wraps the lambda in an OnItemClickListener and replaces any earlier listener; data arrives
     * as the checked state and is never null, even though the type allows it.
     */
    fun setOnItemClickListener(function: (data: Boolean?, position: Int) -> Unit) {

        mOnItemClickListener = object : OnItemClickListener<Boolean> {
            override fun onItemClick(data: Boolean?, position: Int) {
                function.invoke(data, position)
            }
        }
    }
    /**
     * As with any CompoundButton, setting the state it already has does not fire the listener,
     * while a real change does.
     */
    fun  isChecked(isChecked: Boolean){
        view_item_switch.isChecked=isChecked
    }


}
