/*
 * Being Serializable, items can be put into a Bundle or Intent.
 */
package cn.kt.baselib.models

import java.io.Serializable

/**
 * 选择框里的一项：显示 getStr() 的文字
 */
interface SelectDialogGetStr : Serializable {
    fun getStr(): String
}
