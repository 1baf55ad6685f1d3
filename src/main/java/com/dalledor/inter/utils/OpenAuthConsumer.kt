package com.dalledor.inter.utils

import android.app.Activity
import android.widget.Toast

import com.alipay.sdk.app.OpenAuthTask
import com.tbruyelle.rxpermissions2.Permission

import io.reactivex.functions.Consumer

/**
 * 支付宝登录认证：权限申请结果的回调，权限同意后发起支付宝账户授权
 */
class OpenAuthConsumer(
    private val activity: Activity,
    private val openAuthCallback: OpenAuthTask.Callback
) : Consumer<Permission> {

    // The callers ask with requestEachCombined, so there is one result for all permissions and
    // the authorisation is started once.
    override fun accept(permission: Permission) {
        if (permission.granted) { // 用户已经同意该权限
            activity.startOpenAuth(openAuthCallback)
        } else {
            Toast.makeText(activity, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启", Toast.LENGTH_LONG)
                .show()
        }
    }
}
