/*
 * Logs at error level, tagged by the caller's class name by default.
 */
package cn.kt.baselib.utils

import android.util.Log

fun Any.log(msg: String?) {
    Log.e(javaClass.simpleName, msg.toString())
}

fun log(any: Any, msg: String?, tag: String = any.javaClass.simpleName) {
    Log.e(tag, msg.toString())
}
