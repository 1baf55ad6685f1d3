/*
 * Confirm-button listener that behaves like BackgroundPermissionRequestListener: each click
 * requests ACCESS_BACKGROUND_LOCATION through a fresh RxPermissions and shows a long toast on
 * denial.
 */
package com.dalledor.inter.ui.main

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.widget.Toast
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 后台定位权限提示框的确定按钮:申请后台定位权限
 */
class BackgroundPermissionRetryListener(private val activity: Activity) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // After a "don't ask again" refusal the system shows no prompt, so the result comes back
        // denied at once and the toast follows.
        RxPermissions(activity).requestEach(Manifest.permission.ACCESS_BACKGROUND_LOCATION).subscribe { permission ->
            if (!permission.granted) {
                // 权限申请失败
                // 未勾选“不再提示”时为true,勾选了“不再提示”时为false
                if (permission.shouldShowRequestPermissionRationale) {
                    // 权限申请失败，而且没有勾选“不再提示”,可以继续申请
                    Toast.makeText(activity, "未获取到后台定位权限,应用切换到后台时可能接收不到订单信息", Toast.LENGTH_LONG).show()
                } else {
                    // 权限申请失败，勾选了"不再提示"
                    Toast.makeText(activity, "未获取到后台定位权限,应用切换到后台时可能接收不到订单信息", Toast.LENGTH_LONG).show()
                }

            }
        }
    }

}
