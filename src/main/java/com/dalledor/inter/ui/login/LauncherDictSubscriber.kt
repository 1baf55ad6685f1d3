/*
 * Stores the app dictionary returned by the launcher's request on the application instance. A null
 * body or a null application instance is ignored.
 */
package com.dalledor.inter.ui.login

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

class LauncherDictSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean
) : RespSubscriber<AppBasicData>(helper, isShowDialog) {
    override fun onSuccess(resp: Resp<AppBasicData>?, msg: String?) {
        resp?.data?.let {
            MyApplication.instance?.mAppBaseData = it
        }
    }

    override fun showToast(): Boolean {
        return this.errorToast
    }

    /**
     * Logs under the tag "utils" after the base handling; mAppBaseData keeps its previous value.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
