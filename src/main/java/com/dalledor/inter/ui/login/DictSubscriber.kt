/*
 * Receives the basic dictionary data reply and caches its payload on the MyApplication singleton
 * as mAppBaseData; failures are logged after the base class handles them, and whether errors are
 * shown follows the errorToast flag.
 */
package com.dalledor.inter.ui.login

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

/**
 * 字典数据的Subscriber
 */
class DictSubscriber(private val errorToast: Boolean,
                     private val helper: RequestHelper,
                     private val isShowDialog: Boolean,
                     requestHelper: RequestHelper?,
                     showDialog: Boolean?
) : RespSubscriber<AppBasicData>(requestHelper, showDialog) {

    /**
     * A null response or null payload leaves the cached mAppBaseData unchanged, and nothing is
     * stored when MyApplication.instance is null.
     */
    override fun onSuccess(data: Resp<AppBasicData>?, msg: String?) {
        data?.let {
            it.data?.let { u ->
                MyApplication.instance?.mAppBaseData = u
            }
        }
    }

    /**
     * 是否显示错误
     */
    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        // super runs first, so the base error handling happens before the log line.
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg " )
    }
}
