/*
 * Plain-function forms of the View extensions plus invisible, which hides the view but keeps its
 * layout space; null views are ignored.
 */
package cn.kt.baselib.utils

import android.view.View

fun visible(view: View?) = view.visible()

fun gone(view: View?) = view.gone()

fun invisible(view: View?) {
    view?.visibility = View.INVISIBLE
}
