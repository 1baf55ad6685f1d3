/*
 * Response subscriber for basic application data. On success it stores the payload in the
 * application singleton. On error it runs RespSubscriber's handling and then logs the code and
 * message. The errorToast flag controls toasts.
 */
package com.dalledor.inter.ui.main

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

class DictSubscriber constructor(private var errorToast: Boolean, private var helper: RequestHelper, private var isShowDialog:Boolean,
                                 superHelper: RequestHelper):RespSubscriber<AppBasicData>(superHelper,isShowDialog) {
    override fun onSuccess(t: Resp<AppBasicData>?, msg: String?) {
        // A null response, null data or null singleton leaves the stored value unchanged.
        t?.let { data ->
            data.data?.let {
                MyApplication.instance?.mAppBaseData = it
            }
        }
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
    override fun showToast(): Boolean {
        return this.errorToast
    }
}
