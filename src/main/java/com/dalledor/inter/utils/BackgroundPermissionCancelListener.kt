/*
 * As an object, one stateless instance serves every dialog. which is ignored, so any button it is
 * attached to only dismisses.
 */
package com.dalledor.inter.utils

import android.content.DialogInterface

/**
 * 后台定位权限提示框的取消按钮:不申请,关闭提示框
 */
object BackgroundPermissionCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
