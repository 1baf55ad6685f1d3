/*
 * Handles the password-login response for LoginAcytivity: a non-empty token is stored in MMKV and
 * user info is then requested, while errors are logged and shown either as an account dialog or a
 * toast.
 */
package com.dalledor.inter.ui.login

import android.util.Log

import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.log

import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.LoginAuthBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.tencent.mmkv.MMKV

import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.toast

class LoginPwdResponse(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    superHelper: RequestHelper,
    superFlag: Boolean,
    private val activity: LoginAcytivity
): RespSubscriber<LoginAuthBean>(superHelper,superFlag) {


    override fun onSuccess(data: Resp<LoginAuthBean>?, message: String?) {
        activity.log(data.toString())
        // Nothing is stored when the token is null or empty; the agreement flag and token are
        // written before getUserInfo runs.
        if (!data?.data?.token.isNullOrEmpty()){
            MMKV.defaultMMKV().encode("isAgreement",true)
            MMKV.defaultMMKV().encode("TOKEN",data?.data?.token)
            activity.getUserInfo()

        }
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils","code = $code , msg = $msg ")
        activity.apply {
            // Code 3006 posts ShowAccountDialog with the server message on the application's UI
            // thread; any other code toasts the message on the activity.
            if (code == 3006){
                MyApplication.instance?.let { it.runOnUiThread(ShowAccountDialog(it,msg)) }
            }else{
                toast(msg)
            }
        }
    }

}
