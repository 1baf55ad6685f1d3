/*
 * Builds a row from widget_iitem_textcenter with a title and a text view, applying the item
 * attributes once during XML inflation. initView reads every attribute first, then applies only
 * those that differ from their 0 or null defaults, so anything left out keeps the layout's own
 * look. Up to four drawables are handed to the text view by side index, together with an optional
 * shared icon size. setText replaces the text afterwards.
 */
package com.dalledor.inter.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import com.dalledor.inter.R
import kotlinx.android.synthetic.main.widget_iitem_textcenter.view.*

class IItemTextCenterView : LinearLayout {
    // Built in code, the layout is inflated without reading any attributes.
    constructor(mContext: Context) : super(mContext) {
        LayoutInflater.from(context).inflate(R.layout.widget_iitem_textcenter, this, true)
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
        LayoutInflater.from(context).inflate(R.layout.widget_iitem_textcenter, this, true)
        val arr = context.obtainStyledAttributes(attrs, R.styleable.item)
        val textStr = arr.getString(R.styleable.item_item_text)
        val titleStr = arr.getString(R.styleable.item_item_title)
        val textColor = arr.getColor(R.styleable.item_item_textColor, 0)
        val titleColor = arr.getColor(R.styleable.item_item_titleColor, 0)
        // Colors use 0 as the "unset" marker, so a fully transparent color given in XML is skipped
        // just like a missing one.
        val backColor = arr.getColor(R.styleable.item_item_backColor, 0)
        val textSize = arr.getDimension(R.styleable.item_item_textSize, 0f)
        val titleSize = arr.getDimension(R.styleable.item_item_titleSize, 0f)
        //文本的左侧图标
        val mDrawableL = arr.getDrawable(R.styleable.item_item_drawable_L_src)
        //文本的右侧图标
        val mDrawableR = arr.getDrawable(R.styleable.item_item_drawable_R_src)
        //文本的上侧图标
        val mDrawableT = arr.getDrawable(R.styleable.item_item_drawable_T_src)
        //文本的下侧图标
        val mDrawableB = arr.getDrawable(R.styleable.item_item_drawable_B_src)
        //图标的宽
        val mWidth = arr.getDimensionPixelSize(R.styleable.item_item_drawable_width, 0)
        //图标的高
        val mHeight = arr.getDimensionPixelSize(R.styleable.item_item_drawable_height, 0)
        //  图标的大小
        if (mWidth != 0 && mHeight != 0)
            view_item_text.setDrawableSize(mWidth, mHeight)
        //设置左测图标
        if (mDrawableL != null) {
            // The second argument picks the side: 0 for left, 1 for top, 2 for right and 3 for
            // bottom, matching the attribute each drawable was read from.
            view_item_text.setDrawable(mDrawableL, 0)
        }
        //设置上测图标
        if (mDrawableT != null) {
            view_item_text.setDrawable(mDrawableT, 1)
        }
        //设置右测图标
        if (mDrawableR != null) {
            view_item_text.setDrawable(mDrawableR, 2)
        }
        //设置下侧图标
        if (mDrawableB != null) {
            view_item_text.setDrawable(mDrawableB, 3)
        }
        //背景色
        if (backColor != 0)
            view_item_root.setBackgroundColor(backColor)
        //标题
        if (!titleStr.isNullOrEmpty())
            view_item_title.text = titleStr
        //文本
        if (!textStr.isNullOrEmpty())
            view_item_text.text = textStr
        //标题色
        if (titleColor != 0)
            view_item_title.setTextColor(titleColor)
        //文本色
        if (textColor != 0)
            view_item_text.setTextColor(textColor)
        //文本大小
        if (textSize != 0f)
            // getDimension has already turned the dp or sp value into pixels, so the unit must be
            // PX to avoid scaling twice. For example, 16sp at density 2 and font scale 1 gives
            // 32f, which the default sp unit would turn into 64 pixels.
            view_item_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        //标题大小
        if (titleSize != 0f)
            view_item_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)

    }

    // A null argument becomes an empty string, so passing null clears the text.
    fun setText(text: String?) {
        view_item_text.text = text ?: ""
    }
}
