package com.dalledor.inter.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

/**
 * 滑动确认按钮：文字随手指右移，滑过一半宽度后松手才算确认，松手后文字回到原位
 */
class SlidingButton : TextView {
    private var swipeListener: (() -> Unit)? = null
    private var downX = 0f

    constructor(mContext: Context) : super(mContext)

    constructor(mContext: Context, mAttributeSet: AttributeSet) : super(mContext, mAttributeSet)

    fun setOnSwipeListener(next: () -> Unit) {
        swipeListener = next
    }

    fun changeButtonText(text: String) {
        this.text = text
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val dx = (event.x - downX).coerceAtLeast(0f)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_MOVE -> scrollTo(-dx.toInt(), 0)
            MotionEvent.ACTION_UP -> {
                scrollTo(0, 0)
                if (dx > width / 2f) swipeListener?.invoke()
            }
            MotionEvent.ACTION_CANCEL -> scrollTo(0, 0)
        }
        return true
    }
}
