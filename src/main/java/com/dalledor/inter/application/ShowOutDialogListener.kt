/*
 * Singleton click handler for the account dialog whose invoke ignores both position and data.
 */
package com.dalledor.inter.application

/**
 * 账号信息提示框的按钮：只需确认，对话框自行关闭
 */
object ShowOutDialogListener : (Int, String?) -> Unit {
    override fun invoke(position: Int, data: String?) {
    }
}
