/*
 * Null-safe View extensions that set visibility; isShow picks VISIBLE for true and GONE for false,
 * and a null view is left alone.
 */
package cn.kt.baselib.utils

import android.view.View

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

/**
 * 显示或隐藏
 */
fun View?.isShow(show: Boolean) {
    if (show) visible() else gone()
}
