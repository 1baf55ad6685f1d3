/*
 * Implements RequestHelper with empty methods, so binding, request finish and error messages are
 * all ignored.
 */
package com.dalledor.inter.net

import cn.kt.baselib.net.RequestHelper
import io.reactivex.disposables.Disposable

class DeviceUpdateRequestHelper : RequestHelper {
    override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {
    }

    override fun onRequestFinish(isShowLog: Boolean) {
    }

    override fun errorToast(msg: String?) {
    }

}
