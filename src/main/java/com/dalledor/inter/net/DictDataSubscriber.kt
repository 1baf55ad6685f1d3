/*
 * Forwards AppBasicData from a successful response to next. The base class receives a nullable
 * requestHelper and isShowLog as its second argument. On error, only the base handling and a log
 * line run; next is not told.
 */
package com.dalledor.inter.net

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.models.Resp

class DictDataSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    requestHelper: RequestHelper?,
    isShowLog: Boolean?,
    private val next: (AppBasicData) -> Unit,
) : RespSubscriber<AppBasicData>(requestHelper, isShowLog) {

    override fun onSuccess(resp: Resp<AppBasicData>?, msg: String?) {
        // next runs only when both resp and its data are non-null.
        resp?.data?.let {
            next(it)
        }
    }

    override fun showToast(): Boolean {
        return errorToast;
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }

}
