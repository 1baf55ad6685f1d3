package com.dalledor.inter.ui.main

import cn.kt.baselib.net.RequestHelper
import io.reactivex.disposables.Disposable

/**
 * No-op helper: the logout call shows no error toast, logs nothing and tracks no disposable.
 */
class LogoutRequestHelper : RequestHelper {
    override fun errorToast(msg: String?) {

    }

    override fun onRequestFinish(isShowLog: Boolean) {
    }

    override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {
    }
}
