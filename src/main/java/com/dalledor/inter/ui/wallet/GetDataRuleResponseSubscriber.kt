/*
 * Turns the withdrawal-rule reply into rows on ExtractZFBActivity.
 */
package com.dalledor.inter.ui.wallet

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

class GetDataRuleResponseSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    private val activity: ExtractZFBActivity
) : RespSubscriber<String>(helper, isShowDialog) {

    override fun onSuccess(t: Resp<String>?, msg: String?) {
        val data = t?.data
        // Rules arrive as one string separated by ";", so "a;b" gives two rows. Splitting a
        // non-null string always yields at least one item, so the check only skips null data. An
        // empty string still adds one empty row.
        val str = data?.split(";")
        if (str?.isNotEmpty() == true) {
            activity.setRule(str)
        }
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(errorCode: Int, errorMsg: String) {
        super.onError(errorCode, errorMsg)
        Log.e("utils", "code = $errorCode , msg = $errorMsg ")
    }
}
