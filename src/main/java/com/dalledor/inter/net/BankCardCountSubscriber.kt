/*
 * Counts the driver's own cards in a BankInfoBean list and reports (true, list, count) through
 * next. A card counts when its addTypeName exactly equals the self-bound label. On error, after
 * base handling and logging, onFailure receives (false, null, 0), so a count of 0 alone does not
 * mean failure.
 */
package com.dalledor.inter.net

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.Resp
import com.dalledor.inter.ui.wallet.bank.bean.BankInfoBean

internal class BankCardCountSubscriber(private val errorToast: Boolean, private val helper: RequestHelper,
                           private val isShowDialog: Boolean, requestHelper: RequestHelper, showDialog: Boolean?,
                            private val next: (Boolean, List<BankInfoBean>?,Int) -> Unit , private val onFailure: (Boolean, List<BankInfoBean>?,Int) -> Unit) :
    RespSubscriber<List<BankInfoBean>>(requestHelper, showDialog) {

    override fun onSuccess(resp: Resp<List<BankInfoBean>>?, msg: String?) {
        // number of cards the driver bound themselves
        var i=0
        resp?.let {
            it.data?.forEach {
                // The match is exact and null-safe, so a null addTypeName is not counted. For
                // example, three cards with two matching give a count of 2.
                if( it?.addTypeName=="司机自绑")
                {
                    i+=1
                }
            }
        }
        // This runs even when resp or data is null, passing a null list and a count of 0.
        next.invoke(true,resp?.data,i)
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        onFailure.invoke(false,null ,0)
    }
}
