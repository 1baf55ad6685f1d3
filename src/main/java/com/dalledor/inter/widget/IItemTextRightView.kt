/*
 * Builds a row from widget_iitem_textright with a title, a value text and a unit label, styled
 * once from the item attributes during XML inflation. initView reads all attributes, then applies
 * each one only when it differs from its default, so missing ones leave the layout untouched. The
 * unit label is made visible only when a unit string is given. Afterwards, setText, setTitle and
 * setUnit change the three texts without touching styles or visibility.
 */
package com.dalledor.inter.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import cn.kt.baselib.utils.visible
import com.dalledor.inter.R
import kotlinx.android.synthetic.main.widget_iitem_textright.view.*

class IItemTextRightView : LinearLayout {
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

    // Reads the same R.styleable.item attributes as IItemTextCenterView, plus bold and the unit.
    private fun initView(attrs: AttributeSet) {
        LayoutInflater.from(context).inflate(R.layout.widget_iitem_textright, this, true)
        val arr = context.obtainStyledAttributes(attrs, R.styleable.item)
        // Here too, 0 means "unset" for every color and size, so transparent or zero values given
        // in XML are ignored.
        val backColor = arr.getColor(R.styleable.item_item_backColor, 0)
        val titleStr = arr.getString(R.styleable.item_item_title)
        val titleSize = arr.getDimension(R.styleable.item_item_titleSize, 0f)
        val titleColor = arr.getColor(R.styleable.item_item_titleColor, 0)

        val textStr = arr.getString(R.styleable.item_item_text)
        val textColor = arr.getColor(R.styleable.item_item_textColor, 0)
        val textSize = arr.getDimension(R.styleable.item_item_textSize, 0f)
        val isTextBold=arr.getBoolean(R.styleable.item_item_textBold,false)


        val mDrawableL= arr.getDrawable(R.styleable.item_item_drawable_L_src)
        val mDrawableR=arr.getDrawable(R.styleable.item_item_drawable_R_src)
        val mDrawableT=arr.getDrawable(R.styleable.item_item_drawable_T_src)
        val mDrawableB=arr.getDrawable(R.styleable.item_item_drawable_B_src)


        // Unlike IItemTextCenterView, the icon size defaults to 20 pixels. With neither dimension
        // attribute set, setDrawableSize is still called with 20 by 20, and only an explicit 0
        // skips it.
        val mWidth=arr.getDimensionPixelSize(R.styleable.item_item_drawable_width,20)

        val mHeight=arr.getDimensionPixelSize(R.styleable.item_item_drawable_height,20)

        val unitSize=arr.getDimension(R.styleable.item_item_unitSize,0f)
        val unitColor=arr.getColor(R.styleable.item_item_unitColor,0)
        val unit=arr.getString(R.styleable.item_item_unit)



        //  图标的大小
        if (mWidth != 0&&mHeight!=0)
            view_item_text.setDrawableSize(mWidth, mHeight)
        //设置左测图标
        if (mDrawableL!=null){
            // The index picks the side in the same way as in IItemTextCenterView: 0 for left, 1
            // for top, 2 for right and 3 for bottom.
            view_item_text.setDrawable(mDrawableL,0)
        }
        //设置上测图标
        if (mDrawableT!=null){
            view_item_text.setDrawable(mDrawableT,1)
        }
        //设置右测图标
        if (mDrawableR!=null){
            view_item_text.setDrawable(mDrawableR,2)
        }
        //设置下侧图标
        if (mDrawableB!=null){
            view_item_text.setDrawable(mDrawableB,3)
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
            // Writes the pixel value from getDimension straight onto the Paint, whereas
            // IItemTextCenterView uses setTextSize with PX; for example, 14sp at density 3 and
            // font scale 1 gives 42f.
            view_item_text.paint.textSize = textSize
        // Bold is only ever switched on; false leaves the layout's typeface as it is.
        if (isTextBold)
            view_item_text.typeface=Typeface.defaultFromStyle(Typeface.BOLD)
        //标题大小
        if (titleSize != 0f)
            view_item_title.paint.textSize = titleSize
        //文本单位
        if (!unit.isNullOrEmpty()){
            view_item_unit.text=unit
            view_item_unit.visible()
        }
        //文本单位颜色
        if (unitColor!=0)
            view_item_unit.setTextColor(unitColor)
        //文本单位大小
        if (unitSize!=0f)
            view_item_unit.paint.textSize=unitSize

    }

    // setText and setTitle take non-null strings, unlike IItemTextCenterView.setText, which
    // accepts null.
    fun setText(textStr: String) {
        view_item_text.text = textStr
    }
    fun setTitle(titleStr: String) {
        view_item_title.text = titleStr
    }
    // Only the text changes and visibility is left alone, so the label has been made visible by
    // this class only when a unit was given in XML.
    fun setUnit(unit: String) {
        view_item_unit.text = unit
    }
}
