package com.dalledor.inter.ui.order

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import backend.DriverBackend
import com.google.gson.Gson

/** A router as the backend stand-in sends it, read into the app's bean (what the callers put in the intent). */
inline fun <reified T> DriverBackend.bean(routerId: String, over: Boolean = false): T = synchronized(store) {
    val r = store.router(routerId)
    Gson().fromJson(if (over) store.overRouterBean(r) else store.routerBean(r), T::class.java)
}

/** Lays the screen out on a 480x800 window, so lists make their rows and views get their sizes. */
fun Activity.layOut() = window.decorView.run {
    measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
    layout(0, 0, 480, 800)
}

fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

/** A finger sliding from the left edge to the right edge. */
fun View.swipeRight() {
    val t = SystemClock.uptimeMillis()
    val y = height / 2f
    dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, y, 0))
    dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, width - 1f, y, 0))
    dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, width - 1f, y, 0))
}
