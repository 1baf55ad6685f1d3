/*
 * Stores the balance reply on ExtractZFBActivity so the withdraw-all button can copy canWithDraw,
 * and shows that amount in tv_walletmoney.
 */
package com.dalledor.inter.ui.wallet

import android.util.Log

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.BalanceInfoBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

import kotlinx.android.synthetic.main.activity_extract.*

class GetDataBalanceResponseSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    private val activity: ExtractZFBActivity
) : RespSubscriber<BalanceInfoBean>(helper, isShowDialog) {

    override fun onSuccess(t: Resp<BalanceInfoBean>?, msg: String?) {
        val data = t?.data
        activity.mBalanceInfoBean = data
        // A null response or null data clears mBalanceInfoBean and shows 0.0. After that,
        // withdraw-all sets an empty field.
        activity.tv_walletmoney.text = "可提现金额 ${data?.canWithDraw ?: 0.0}"

    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(errorCode: Int, errorMsg: String) {
        super.onError(errorCode, errorMsg)
        Log.e("utils", "code = $errorCode , msg = $errorMsg ")
    }
}
