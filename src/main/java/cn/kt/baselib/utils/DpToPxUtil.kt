/*
 * Extension functions that convert between pixels and dp (display density) or sp (font-scaled
 * density) for any Context.
 */
package cn.kt.baselib.utils

import android.content.Context

/**
 * 单位转换的工具类
 */
fun Context.px2dip(pxValue: Float): Float {
    val scale = resources.displayMetrics.density
    // The 0.5f is added to the Float result without rounding, so 10 px at density 2 gives 5.5, not
    // 5.
    return pxValue / scale + 0.5f
}

fun Context.dip2px(dipValue: Float): Float {
    val scale = resources.displayMetrics.density
    return dipValue * scale + 0.5f
}

fun Context.px2sp(pxValue: Float): Float {
    val fontScale = resources.displayMetrics.scaledDensity
    return pxValue / fontScale + 0.5f
}


fun Context.sp2px(spValue: Float): Float {
    val fontScale = resources.displayMetrics.scaledDensity
    return spValue * fontScale + 0.5f
}
