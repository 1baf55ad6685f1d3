/*
 * Handles the TotalOrderBean reply of a route lookup and updates the RunOrderUtlis held in a
 * Ref.ObjectRef, so the caller and this subscriber share one instance. On success the data is
 * stored, and the state that follows decides the outcome: below 5 opens RunOrderActivity from
 * context and calls next(0, ""), otherwise next(1, "该行程已完成"). On error the base handling runs, the
 * code and message are logged under "utils", and the local flag is false, so next(1, "") is always
 * the result. errorToast controls the toast, and the base class takes superHelper and
 * superShowDialog.
 */
package com.dalledor.inter.utils

import android.content.Context
import android.util.Log

import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.TotalOrderBean
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.order.run.RunOrderActivity

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.startActivity

class UtilsRunOrderSubscriber(
    private val errorToast: Boolean,
    private val helper: cn.kt.baselib.net.RequestHelper,
    private val isShowDialog: Boolean,
    superHelper: cn.kt.baselib.net.RequestHelper,
    superShowDialog: Boolean,
    private val context: Context,
    private val totalOrderUtlis: Ref.ObjectRef<RunOrderUtlis>,
    private val next: (Int, String) -> Unit
) : RespSubscriber<TotalOrderBean>(superHelper, superShowDialog) {

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
        val isShowDialogIv1 = false
        val dataIv1 = null
        if (isShowDialogIv1) {
            totalOrderUtlis.element.setData(dataIv1)
            if (totalOrderUtlis.element.state < 5) {
                context.startActivity<RunOrderActivity>()
                next(0, "")
            } else {
                next(1, "该行程已完成")
            }
        } else {
            next(1, "")
        }
    }

    override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
        val dataIv1 = resp?.data
        val isShowDialogIv1 = true
        if (isShowDialogIv1) {
            totalOrderUtlis.element.setData(dataIv1)
            if (totalOrderUtlis.element.state < 5) {
                context.startActivity<RunOrderActivity>()
                next(0, "")
            } else {
                next(1, "该行程已完成")
            }
        } else {
            next(1, "")
        }
    }

}
