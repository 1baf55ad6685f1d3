/*
 * Hands a bank card list response to next together with a count of matching cards, and calls
 * onFail with false, null and 0 after an error, so both callbacks share one signature.
 */
package com.dalledor.inter.net

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.Resp
import com.dalledor.inter.ui.wallet.bank.bean.BankInfoBean

class BankListSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper?,
    isShowLog: Boolean?,
    private val next: (Boolean, List<BankInfoBean?>?, countAutoBind: Int) -> Unit,
    private val onFail: (Boolean, List<BankInfoBean?>?, countAutoBind: Int) -> Unit,
) : RespSubscriber<List<BankInfoBean?>?>(requestHelper, isShowLog) {

    /**
     * countAutoBind counts entries whose addTypeName equals that label; for three cards with two
     * so labelled it is 2, and a null response or null list gives 0 while next still runs.
     */
    override fun onSuccess(resp: Resp<List<BankInfoBean?>?>?, msg: String?) {
        // number of cards the driver bound by himself
        val countAutoBind = resp?.data?.filter { it?.addTypeName == "司机自绑" }?.size ?: 0
        val bankInfoList: List<BankInfoBean?>? = if (resp != null) resp.data else null
        next(true, bankInfoList, countAutoBind)
    }

    override fun showToast(): Boolean {
        return errorToast;
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        onFail(false, null, 0)
    }

}
