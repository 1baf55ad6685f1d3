/*
 * A RequestHelper whose bind, finish and error-toast hooks all do nothing, so a request using it
 * gets no feedback from its helper.
 */
package com.dalledor.inter.ui.setting

import cn.kt.baselib.net.RequestHelper

import io.reactivex.disposables.Disposable

class SilentRequestHelper : RequestHelper {
    override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {

    }

    override fun onRequestFinish(isShowLog: Boolean) {

    }

    override fun errorToast(msg: String?) {

    }

}
