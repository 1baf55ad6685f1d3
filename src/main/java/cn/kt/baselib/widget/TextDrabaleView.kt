/*
 * Shows single-line text that ends in an ellipsis, with up to four compound drawables. Each
 * drawable is turned into a bitmap and can be scaled to one shared width and height. initView
 * reads the drawables and the size from the RichText attributes and draws them. setDrawable and
 * drawDrawable replace one side, then pass all four through setDrableSize again. The results go to
 * setCompoundDrawablesWithIntrinsicBounds, so each drawable's bounds equal its bitmap's size.
 */
package cn.kt.baselib.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import cn.kt.baselib.R

class TextDrabaleView : TextView {
    /**
     * A value of 0 in either dimension means setDrableSize keeps each bitmap's own size.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mDrawableL: Drawable? = null
    private var mDrawableR: Drawable? = null
    private var mDrawableT: Drawable? = null
    private var mDrawableB: Drawable? = null
    /**
     * The TypedArray is recycled once all six values are read, and only then are the drawables
     * drawn.
     */
    private fun initView(mAttributeSet: AttributeSet) {
        val mTypedArray = context.obtainStyledAttributes(mAttributeSet, R.styleable.RichText)
        mWidth = mTypedArray.getDimensionPixelSize(R.styleable.RichText_drawable_width, 0)
        mHeight = mTypedArray.getDimensionPixelSize(R.styleable.RichText_drawable_height, 0)
        mDrawableL = mTypedArray.getDrawable(R.styleable.RichText_drawable_L_src)
        mDrawableR = mTypedArray.getDrawable(R.styleable.RichText_drawable_R_src)
        mDrawableT = mTypedArray.getDrawable(R.styleable.RichText_drawable_T_src)
        mDrawableB = mTypedArray.getDrawable(R.styleable.RichText_drawable_B_src)
        mTypedArray.recycle()
        drawDrawable()
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * This constructor skips initView, so nothing is drawn from attributes and the text is not
     * forced onto one line.
     */
    constructor(mContext: Context) : super(mContext)
    constructor(mContext: Context, mAttributeSet: AttributeSet) : super(mContext, mAttributeSet) {
        initView(mAttributeSet)
    }

    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) : super(
        mContext,
        mAttributeSet,
        defStyleAttr
    ) {
        initView(mAttributeSet)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(
        mContext: Context,
        mAttributeSet: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(mContext, mAttributeSet, defStyleAttr, defStyleRes) {
        initView(mAttributeSet)
    }

    // Returns a bitmap copy of the drawable (any other drawable is drawn into one first, at the
    // set size where there is one), scaled to width x height when both are set
    fun setDrableSize(drable: Drawable? = null, width: Int, height: Int): Drawable? {
        var mDrable: Drawable? = null
        if (drable != null) {
            val bitmap = (drable as? BitmapDrawable)?.bitmap ?: drable.toBitmap(
                if (width > 0) width else drable.intrinsicWidth, if (height > 0) height else drable.intrinsicHeight)
            // Example: width 0, height 20 and a non-bitmap drawable of intrinsic size 24x24.
            // toBitmap gives a 24x20 bitmap, and since width is 0 the result is a 24x20 copy with
            // no further scaling.
            mDrable = if (width == 0 || height == 0) {
                BitmapDrawable(
                    resources, Bitmap.createScaledBitmap(
                        bitmap, bitmap.width,
                        bitmap.height, true
                    )
                )
            } else
                BitmapDrawable(resources, scaleBitmap(bitmap, width, height))
        }
        return mDrable
    }

    /**
     * Only stores the size. Nothing is redrawn until setDrawable or either drawDrawable runs.
     */
    fun setDrawableSize(width: Int, height: Int) {
        mHeight = height
        mWidth = width
    }

    // type: 0 = left, 1 = top, 2 = right, 3 = bottom
    fun setDrawable(mDrawable: Drawable?, type: Int) {
        // A type outside 0 to 3 changes no field, but all four sides are still redrawn.
        when (type) {
            0 -> mDrawableL = mDrawable
            1 -> mDrawableT = mDrawable
            2 -> mDrawableR = mDrawable
            3 -> mDrawableB = mDrawable
        }
        // Arguments go in the order left, top, right, bottom, each rebuilt at the current mWidth
        // and mHeight.
        setCompoundDrawablesWithIntrinsicBounds(
            setDrableSize(mDrawableL, mWidth, mHeight),
            setDrableSize(mDrawableT, mWidth, mHeight),
            setDrableSize(mDrawableR, mWidth, mHeight),
            setDrableSize(mDrawableB, mWidth, mHeight)
        )
    }

    /**
     * drable is a drawable resource id. The drawable is sized here, and the sized bitmap is then
     * stored and sized again inside setDrawable.
     */
    fun drawDrawable(type: Int, drable: Int) {
        val mDrabale = ContextCompat.getDrawable(context, drable)
        val drawable = setDrableSize(mDrabale, mWidth, mHeight)
        setDrawable(drawable, type)
    }


    fun drawDrawable() {
        setCompoundDrawablesWithIntrinsicBounds(
            setDrableSize(mDrawableL, mWidth, mHeight),
            setDrableSize(mDrawableT, mWidth, mHeight),
            setDrableSize(mDrawableR, mWidth, mHeight),
            setDrableSize(mDrawableB, mWidth, mHeight)
        )
    }

    /**
     * Stretches each axis on its own. For example, 100x50 to 40x40 scales by 0.4 across and 0.8
     * down, giving 40x40 with filtering on.
     */
    private fun scaleBitmap(rootImg: Bitmap, goalW: Int, goalH: Int): Bitmap {
        val rootW = rootImg.width
        val rootH = rootImg.height
        val matrix = Matrix()
        matrix.postScale((goalW * 1.0f / rootW), (goalH * 1.0f / rootH))
        return Bitmap.createBitmap(rootImg, 0, 0, rootW, rootH, matrix, true)
    }
}
