/*
 * Implements RequestHelper with empty callbacks, so the logout request binds nothing, shows no
 * error toast and does nothing when it finishes.
 */
package com.dalledor.inter.ui.main

import cn.kt.baselib.net.RequestHelper
import io.reactivex.disposables.Disposable

class LogoutRequestHelper : RequestHelper {
    override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {

    }

    override fun errorToast(msg: String?) {

    }

    override fun onRequestFinish(isShowLog: Boolean) {

    }

}
