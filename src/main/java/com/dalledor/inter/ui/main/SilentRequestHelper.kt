/*
 * RequestHelper whose hooks all do nothing, so requests using it run without binding, completion
 * handling or error toasts.
 */
package com.dalledor.inter.ui.main

import cn.kt.baselib.net.RequestHelper

import io.reactivex.disposables.Disposable

/**
 * 描述：静默请求支持类
 */

class SilentRequestHelper:RequestHelper {
    override fun onBindHelper(d: Disposable, isShowLog: Boolean) {

    }

    override fun onRequestFinish(isShowLog: Boolean) {

    }

    override fun errorToast(msg: String?) {

    }
}
