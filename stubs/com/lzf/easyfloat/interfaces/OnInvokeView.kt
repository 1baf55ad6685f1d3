// Stand-in for EasyFloat's OnInvokeView (not served): called with the float's view once it is created.
package com.lzf.easyfloat.interfaces

import android.view.View

fun interface OnInvokeView {
    fun invoke(view: View)
}
