/*
 * Forwards the whole Resp to next without any checks, so next must cope with a null response or
 * null data itself.
 */
package com.dalledor.inter.net

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean

class TotalOrderSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper?,
    isShowLog: Boolean?,
    private val next: (Resp<TotalOrderBean?>?) -> Unit,
) : RespSubscriber<TotalOrderBean?>(requestHelper, isShowLog) {

    /**
     * Unlike the other subscribers here, next receives the Resp wrapper rather than just its data.
     */
    override fun onSuccess(resp: Resp<TotalOrderBean?>?, msg: String?) {
        next(resp)
    }

    override fun showToast(): Boolean {
        return errorToast;
    }

    /**
     * Errors get the base handling and a log line only; next is not called.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }

}
