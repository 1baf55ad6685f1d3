/*
 * Both helpers switch to the main thread through Anko's runOnUiThread and run ForceLogoutAction or
 * ShowAccountDialog; logout does nothing for a null app and passes an empty message for a null
 * msg.
 */
package com.dalledor.inter.application

import com.dalledor.inter.ui.main.ForceLogoutAction
import com.dalledor.inter.ui.login.ShowAccountDialog
import org.jetbrains.anko.runOnUiThread

/**
 * 登录失效（接口返回 3004）：在主线程退出到登录页并提示 msg
 */
fun logout(app: MyApplication?, msg: String?) {
    app?.runOnUiThread(ForceLogoutAction(app, msg ?: ""))
}

/**
 * 在最上层页面弹出账号信息提示（被挤下线、账号注销等）
 */
fun MyApplication.showOutDialog(msg: String) {
    runOnUiThread(ShowAccountDialog(this, msg))
}
