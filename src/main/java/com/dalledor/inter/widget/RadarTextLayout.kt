/*
 * Combines a text view and a radar view inflated from the widget_view_radartext layout, and
 * exposes setters that forward to one child or the other. The attribute constructors style the
 * text once from XML; the code-only constructor keeps the layout's defaults. The start, stop,
 * setCount and steRadarColor methods pass straight through to the radar child.
 */
package com.dalledor.inter.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.dalledor.inter.R

import kotlinx.android.synthetic.main.widget_view_radartext.view.*

class RadarTextLayout : FrameLayout {
    constructor(mContext: Context) : super(mContext) {
        LayoutInflater.from(context).inflate(R.layout.widget_view_radartext, this, true)
    }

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

        LayoutInflater.from(context).inflate(R.layout.widget_view_radartext, this, true)
        val arr = context.obtainStyledAttributes(attrs, R.styleable.item)
        val textStr = arr.getString(R.styleable.item_item_text)
        // Zero defaults mean "not set": a size of 0, a color of 0 or an empty string leave the
        // layout's values in place, so a fully transparent color cannot be applied from XML.
        val textSize = arr.getDimension(R.styleable.item_item_textSize, 0F)
        val textColor = arr.getColor(R.styleable.item_item_textColor, 0)
        val isTextBold = arr.getBoolean(R.styleable.item_item_textBold, false)

        if (!textStr.isNullOrEmpty())
            view_radartext_text.text = textStr
        if (textColor != 0)
            view_radartext_text.setTextColor(textColor)
        if (textSize != 0F)
            // The dimension is already in pixels and goes straight to the paint, which skips the
            // sp conversion that setTextSize(float) would apply.
            view_radartext_text.paint.textSize = textSize
        if (isTextBold)
            view_radartext_text.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // Releases the TypedArray once every value has been read.
        arr.recycle()
    }

    fun setText(str: String) {
        view_radartext_text.text = str
    }

    fun start() {
        view_radartext_radar.start()
    }

    fun setCount(Count: Int) {
        view_radartext_radar.setCount(Count)
    }

    fun steRadarColor(@ColorRes id: Int) {
        // Takes a color resource id and resolves it to a color int before it reaches the radar
        // view.
        view_radartext_radar.setColor(resources.getColor(id))
    }

    fun stop() {
        view_radartext_radar.stop()
    }

    fun setTextColor(@ColorRes colorId: Int) {
        // Like steRadarColor, this expects a resource id, not a color int.
        view_radartext_text.setTextColor(ContextCompat.getColor(context, colorId))
    }
}
