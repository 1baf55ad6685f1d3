/*
 * Converts dp to px using the display density.
 */
package cn.kt.baselib.utils

import android.content.Context

/**
 * dp 与 px 的换算
 */
object DensityUtil {

    fun dip2px(context: Context?, dpValue: Int): Int {
        val scale = context?.resources?.displayMetrics?.density ?: 1f
        // Adding 0.5 rounds to nearest: 3 dp at density 2.75 gives 8.75, so 8; a null context uses
        // density 1.
        return (dpValue * scale + 0.5f).toInt()
    }
}
