/*
 * Passes the AppBasicData from a response to next when present. The constructor hands
 * requestHelper and showDialog to the base class. The error path runs the base onError and a log
 * line only, with no caller callback.
 */
package com.dalledor.inter.net

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.models.Resp

internal class DictionarySubscriber(private val errorToast: Boolean, private val helper: RequestHelper,
                           private val isShowDialog: Boolean, requestHelper: RequestHelper, showDialog: Boolean?,
                           private val next: (AppBasicData) -> Unit) :
    RespSubscriber<AppBasicData>(requestHelper, showDialog) {

    override fun onSuccess(resp: Resp<AppBasicData>?, msg: String?) {
        // If resp is null or has no data, next is never called and nothing else reports the empty
        // result.
        resp?.let {
            it.data?.let {
                next.invoke(it)
            }
        }
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")

    }
}
