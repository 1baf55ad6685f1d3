/*
 * Calls the parameterless next callback on every successful device update response, without
 * reading its data.
 */
package com.dalledor.inter.net

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.Resp

class DeviceUpdateSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper?,
    isShowLog: Boolean?,
    private val next: () -> Unit,
) : RespSubscriber<String>(requestHelper, isShowLog) {

    override fun onSuccess(resp: Resp<String>?, msg: String?) {
        next()
    }

    override fun showToast(): Boolean {
        return errorToast;
    }

    /**
     * Errors get only the base handling and a log line; no callback tells the caller that the
     * update failed.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }

}
