/*
 * Implements RequestHelper with empty bodies, so binding a request's disposable, finishing a
 * request and error toasts have no effect.
 */
package com.dalledor.inter.net

import cn.kt.baselib.net.RequestHelper

import io.reactivex.disposables.Disposable

class HttpNetAccountLogoutRequestHelper : RequestHelper {
    override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {
    }

    override fun onRequestFinish(isShowLog: Boolean) {
    }

    override fun errorToast(msg: String?) {
    }

}
