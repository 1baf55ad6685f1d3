/*
 * Handles the reply to a withdrawal submission. On success it shows a toast, finishes the activity
 * and calls getData; getData still runs because finish only schedules the closing. Errors go
 * through the base handling and are then logged.
 */
package com.dalledor.inter.ui.wallet

import android.util.Log
import android.widget.Toast

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

class ExtractZFBResponseSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    private val activity: ExtractZFBActivity
) : RespSubscriber<String>(helper, isShowDialog) {

    override fun onSuccess(t: Resp<String>?, msg: String?) {
        Toast.makeText(activity, "提交成功,请稍后查看", Toast.LENGTH_SHORT).show()
        activity.finish()
        activity.getData()
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(errorCode: Int, errorMsg: String) {
        super.onError(errorCode, errorMsg)
        Log.e("utils", "code = $errorCode , msg = $errorMsg ")
    }
}
