/*
 * Implements RequestHelper with empty methods, so requests using it bind, log and toast nothing.
 */
package com.dalledor.inter.ui.main

import cn.kt.baselib.net.RequestHelper
import io.reactivex.disposables.Disposable

class NoopRequestHelper : RequestHelper {
    override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {}
    override fun onRequestFinish(isShowLog: Boolean) {}
    override fun errorToast(msg: String?) {}
}
