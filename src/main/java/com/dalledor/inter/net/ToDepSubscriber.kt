/*
 * Maps a TotalOrderBean request to a flag plus an optional order: success gives next true, and
 * errors get base handling and a log line before onFailure gets false and null.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean

class ToDepSubscriber(
    val errorToast: Boolean,
    baseHelper: RequestHelper,
    baseFlag: Boolean?,
    val next: (Boolean, TotalOrderBean?) -> Unit,
    val onFailure: (Boolean,TotalOrderBean?) -> Unit
) : RespSubscriber<TotalOrderBean>(baseHelper, baseFlag) {
    override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
        // next runs on every success, even when resp or its data is null, which then arrives as
        // true with a null order.
        next(true,resp?.data)
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils","code = $code , msg = $msg ")
        onFailure(false,null)
    }
}
