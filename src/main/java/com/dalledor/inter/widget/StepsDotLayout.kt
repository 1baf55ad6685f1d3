/*
 * A LinearLayout for one step in a step list: a dot with a title and a hint, and connecting lines
 * above and below it. Constructors given an AttributeSet inflate the layout and apply the title,
 * the hint and their colors from the steps styleable; the one-argument constructor only inflates.
 * Afterwards callers can replace either text, hide either line and pick one of four dot and text
 * color schemes through setColor.
 */
package com.dalledor.inter.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.res.ResourcesCompat

import com.dalledor.inter.R

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

class StepsDotLayout: LinearLayout {
    constructor(mContext: Context) :super(mContext){
        // No AttributeSet is passed here, so the layout keeps its default texts and colors.
        LayoutInflater.from(context).inflate(R.layout.widget_stepsl_dot,this,true)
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

    private fun initView(attrs: AttributeSet){
        // Inflation must come before the attribute reads, because the values are written into the
        // inflated views.
        LayoutInflater.from(context).inflate(R.layout.widget_stepsl_dot,this,true)
        //获取自定义属性
        val arr=context.obtainStyledAttributes(attrs, R.styleable.steps)
        //把自定义属性值取出来注意取什么类型的值
        val titleStr=arr.getString(R.styleable.steps_steps_title)
        val hintStr=arr.getString(R.styleable.steps_steps_hint)
        // 0 is the default, and the checks below treat a color that resolves to 0 as unset, so a
        // fully transparent color given in XML is not applied.
        val textColor=arr.getColor(R.styleable.steps_steps_titleColor,0)
        val hintColor=arr.getColor(R.styleable.steps_steps_hintColor,0)
        if(textColor!=0){
            findViewById<TextView>(R.id.view_steps_title).textColor=textColor
        }
        if(hintColor!=0){
            findViewById<TextView>(R.id.view_steps_hint).textColor=hintColor
        }

        // A missing or empty string leaves the text from the layout in place.
        if(!titleStr.isNullOrEmpty()){
            findViewById<TextView>(R.id.view_steps_title).text=titleStr
        }
        if(!hintStr.isNullOrEmpty()){
            findViewById<TextView>(R.id.view_steps_hint).text=hintStr
        }
        // Recycling releases the TypedArray, so it must come after the last value is read.
        arr.recycle()
    }
    fun setTitleStr(str:String){
        findViewById<TextView>(R.id.view_steps_title).text=str
    }
    fun setHintStr(str:String){
        findViewById<TextView>(R.id.view_steps_hint).text=str
    }
    /**
     * Hiding uses INVISIBLE, not GONE, so the line still keeps its space in the layout.
     */
    fun isTopline(isShow:Boolean){
        if (isShow){
            findViewById<View>(R.id.view_steps_topline).visibility=View.VISIBLE
        }else{
            findViewById<View>(R.id.view_steps_topline).visibility=View.INVISIBLE
        }
    }
    /**
     * Works the same way as isTopline, for the line below the dot.
     */
    fun isBottmline(isShow:Boolean){
        if (isShow){
            findViewById<View>(R.id.view_steps_bottmline).visibility=View.VISIBLE
        }else{
            findViewById<View>(R.id.view_steps_bottmline).visibility=View.INVISIBLE
        }
    }
    /**
     * Each of the types 0 to 3 sets the dot background and gives the title and hint the same
     * color. Types 0 and 2 share the text color and differ only in the dot drawable. Any other
     * value changes nothing.
     */
    fun setColor(type:Int){
        when(type){
            0 -> {
                findViewById<View>(R.id.view_steps_dot1).backgroundDrawable = ResourcesCompat.getDrawable(resources,R.drawable.dot_round99,null)
                findViewById<TextView>(R.id.view_steps_title).setTextColor(ResourcesCompat.getColor(resources,R.color.color_33,null))
                findViewById<TextView>(R.id.view_steps_hint).setTextColor(ResourcesCompat.getColor(resources,R.color.color_33,null))
            }
            1 -> {
                findViewById<View>(R.id.view_steps_dot1).backgroundDrawable = ResourcesCompat.getDrawable(resources,R.drawable.dot_round167,null)
                findViewById<TextView>(R.id.view_steps_title).setTextColor(ResourcesCompat.getColor(resources,R.color.color_167,null))
                findViewById<TextView>(R.id.view_steps_hint).setTextColor(ResourcesCompat.getColor(resources,R.color.color_167,null))
            }
            2 -> {
                findViewById<View>(R.id.view_steps_dot1).backgroundDrawable = ResourcesCompat.getDrawable(resources,R.drawable.dot_round23a,null)
                findViewById<TextView>(R.id.view_steps_title).setTextColor(ResourcesCompat.getColor(resources,R.color.color_33,null))
                findViewById<TextView>(R.id.view_steps_hint).setTextColor(ResourcesCompat.getColor(resources,R.color.color_33,null))
            }
            3 -> {
                findViewById<View>(R.id.view_steps_dot1).backgroundDrawable = ResourcesCompat.getDrawable(resources,R.drawable.dot_roundred,null)
                findViewById<TextView>(R.id.view_steps_title).setTextColor(ResourcesCompat.getColor(resources,R.color.red,null))
                findViewById<TextView>(R.id.view_steps_hint).setTextColor(ResourcesCompat.getColor(resources,R.color.red,null))
            }

        }
    }

}
