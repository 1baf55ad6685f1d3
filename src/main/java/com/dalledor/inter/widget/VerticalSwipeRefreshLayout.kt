/*
 * Stops the refresh gesture from claiming horizontal drags so horizontally scrolling children keep
 * them. A down event records the x position, and each later move is measured against that same
 * point.
 */
package com.dalledor.inter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlin.math.abs

class VerticalSwipeRefreshLayout : SwipeRefreshLayout {

    private var mPrevX = 0f
    private var mTouchSlop = 0

    constructor(mContext: Context) : super(mContext)

    constructor(mContext: Context, mAttributeSet: AttributeSet) : super(mContext, mAttributeSet)


    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> mPrevX = event.x
            MotionEvent.ACTION_MOVE -> {
                val eventX = event.x
                // With mTouchSlop at 0, the limit is 60, so a move 61 px sideways of the down
                // point returns false.
                val xDiff = abs(eventX - mPrevX)
                // Mostly horizontal drags are left to the children instead of starting a refresh
                if (xDiff > mTouchSlop + 60) return false
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
