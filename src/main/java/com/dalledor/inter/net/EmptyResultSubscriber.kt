/*
 * Turns a String-typed response into plain signals. Every onSuccess call runs next without
 * inspecting resp or its data, even if resp is null. onError runs the base handling, logs the code
 * and message, then calls onFailure. The errorToast flag is exposed to the base class through
 * showToast.
 */
package com.dalledor.inter.net

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.Resp

internal class EmptyResultSubscriber(private val errorToast: Boolean, private val helper: RequestHelper,
                           private val isShowDialog: Boolean, requestHelper: RequestHelper, showDialog: Boolean?,
                           private val next: () -> Unit, private val onFailure: () -> Unit) :
    RespSubscriber<String>(requestHelper, showDialog) {

    override fun onSuccess(resp: Resp<String>?, msg: String?) {
        next.invoke()
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        // onFailure runs only after base handling and logging.
        onFailure.invoke()
    }
}
