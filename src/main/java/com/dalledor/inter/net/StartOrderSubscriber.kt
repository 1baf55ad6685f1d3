/*
 * Runs a TotalOrderBean request through two callbacks of one signature: next gets true and the
 * order, and onFailure gets false and null after base error handling and logging.
 */
package com.dalledor.inter.net

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean

class StartOrderSubscriber(
    val errorToast: Boolean,
    baseHelper: RequestHelper,
    baseFlag: Boolean?,
    val next: (Boolean,TotalOrderBean?) -> Unit,
    val onFailure: (Boolean,TotalOrderBean?) -> Unit
) : RespSubscriber<TotalOrderBean>(baseHelper, baseFlag) {
    override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
        // A null resp or null data skips next, so true always arrives with a non-null order.
        resp?.data?.let {
            next(true,it)
        }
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
