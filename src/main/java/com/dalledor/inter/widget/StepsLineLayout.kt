/*
 * A LinearLayout that only inflates the widget_stepsl_line layout into itself; it has no
 * attributes, state or methods of its own.
 */
package com.dalledor.inter.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.annotation.RequiresApi

import com.dalledor.inter.R

class StepsLineLayout:LinearLayout {
    constructor(mContext: Context) :super(mContext){
        LayoutInflater.from(context).inflate(R.layout.widget_stepsl_line,this,true)
    }
    constructor(mContext: Context, mAttributeSet: AttributeSet):super(mContext,mAttributeSet){
        initView(mAttributeSet)
    }
    constructor(mContext: Context,mAttributeSet: AttributeSet,defStyleAttr:Int):super(mContext,mAttributeSet,defStyleAttr){
        initView(mAttributeSet)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(mContext:Context, mAttributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int):super(mContext,mAttributeSet,defStyleAttr,defStyleRes){
        initView(mAttributeSet)
    }

    /**
     * Receives the AttributeSet from the XML constructors but reads nothing from it, so every
     * constructor ends with the same inflated layout.
     */
    private fun initView(attrs: AttributeSet){
        LayoutInflater.from(context).inflate(R.layout.widget_stepsl_line,this,true)
    }
}
