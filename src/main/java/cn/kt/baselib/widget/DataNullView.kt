/*
 * Builds an empty-data placeholder by inflating the data_null layout into this LinearLayout and
 * filling its text and image from the DataNull attributes during construction. After that, callers
 * can replace the image or text, or show and hide the inflated block.
 */
package cn.kt.baselib.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import cn.kt.baselib.R
import cn.kt.baselib.utils.gone
import cn.kt.baselib.utils.visible
import org.jetbrains.anko.textColor

/**
 * 通用数据为空页面
 */
class DataNullView : LinearLayout {

    /**
     * Every constructor needs a non-null AttributeSet, so the view can be created from XML but not
     * from code alone.
     */
    constructor(mContext: Context, mAttributeSet: AttributeSet) : super(mContext, mAttributeSet) {
        initView(mAttributeSet)
    }

    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) : super(mContext, mAttributeSet, defStyleAttr) {
        initView(mAttributeSet)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(mContext, mAttributeSet, defStyleAttr, defStyleRes) {
        initView(mAttributeSet)
    }

    private fun initView(attrs: AttributeSet) {
        // Attaching to this view puts the inflated children inside it, which lets the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.data_null, this@DataNullView, true)
        val arr = context.obtainStyledAttributes(attrs, R.styleable.DataNull)
        val textStr = arr.getString(R.styleable.DataNull_text)
        // A colour of 0 means the attribute was not set, so an explicit fully transparent colour
        // is ignored.
        val textColor = arr.getColor(R.styleable.DataNull_textColor, 0)
        val textSize = arr.getDimension(R.styleable.DataNull_textSize, 0f)
        val image = arr.getDrawable(R.styleable.DataNull_image)
        // Every value is read before recycling, because the array must not be used afterwards.
        arr.recycle()

        // Null or empty text hides the text view completely.
        if (textStr == null || textStr.isEmpty()) {
            findViewById<TextView>(R.id.data_text).gone()
        } else {
            findViewById<TextView>(R.id.data_text).text = textStr
            findViewById<TextView>(R.id.data_text).visible()
        }

        if (textColor != 0)
            findViewById<TextView>(R.id.data_text).textColor = textColor
        if (textSize != 0f)
            // getDimension has already converted the value to pixels, and it is applied to the
            // paint directly.
            findViewById<TextView>(R.id.data_text).paint.textSize = textSize
        if (image != null) {
            // The drawable is set as the background, not as the image source.
            findViewById<ImageView>(R.id.data_image).background = image
        } else {
            findViewById<ImageView>(R.id.data_image).gone()
        }
    }

    /**
     * This does not make visible an image hidden during init.
     */
    fun setImage(image: Drawable) {
        findViewById<ImageView>(R.id.data_image).background = image
    }

    /**
     * Text hidden during init stays hidden.
     */
    fun setText(textStr: String) {
        findViewById<TextView>(R.id.data_text).text = textStr
    }

    /**
     * Only the inner view with id data_null is toggled; this outer view keeps its own visibility.
     */
    fun isShow(isShow: Boolean) {
        if (isShow)
            findViewById<LinearLayout>(R.id.data_null).visible()
        else
            findViewById<LinearLayout>(R.id.data_null).gone()
    }
}
