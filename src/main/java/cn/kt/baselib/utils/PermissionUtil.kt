/*
 * Shows a confirm dialog, already displayed when returned, whose buttons report the choice through
 * OnConfirmResult.
 */
package cn.kt.baselib.utils

import android.app.Activity
import android.app.Dialog
import androidx.appcompat.app.AlertDialog

/**
 * 权限说明：提示后由用户选择是否前往开启
 */
object PermissionUtil {

    interface OnConfirmResult {
        fun confirmResult(confirm: Boolean)
    }

    /**
     * 确认对话框，"前往开启"回调 true，"取消"回调 false
     */
    fun showConfirmDialog(activity: Activity, msg: String, result: OnConfirmResult, cancelable: Boolean): Dialog {
        // With cancelable true, a back press closes it without calling result.
        return AlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage(msg)
            .setCancelable(cancelable)
            .setPositiveButton("前往开启") { _, _ -> result.confirmResult(true) }
            .setNegativeButton("取消") { _, _ -> result.confirmResult(false) }
            .show()
    }
}
