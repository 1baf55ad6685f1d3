package com.dalledor.inter.ui.main

import cn.kt.baselib.net.RequestHelper

import io.reactivex.disposables.Disposable

/**
 * Ignores binding, completion and error toasts, so the logout request shows no progress or error
 * UI.
 */
class LogoutRequestHelper : RequestHelper{
    override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {
    }

    override fun onRequestFinish(isShowLog: Boolean) {
    }

    override fun errorToast(msg: String?) {
    }
}
