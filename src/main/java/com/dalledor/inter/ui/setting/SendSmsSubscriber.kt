/*
 * Reacts to the SMS-code request sent from UpdatePhoneActivity. On success it starts that
 * activity's countdown, locks the get-code button and confirms the send; on error it defers to the
 * base subscriber, then logs the code and message.
 */
package com.dalledor.inter.ui.setting

import android.util.Log
import android.widget.TextView
import android.widget.Toast

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.R
import com.dalledor.inter.models.LoginAuthBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

class SendSmsSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    superHelper: RequestHelper,
    superFlag: Boolean,
    private val activity: UpdatePhoneActivity
) : RespSubscriber<LoginAuthBean>(superHelper, superFlag) {

    override fun onSuccess(resp: Resp<LoginAuthBean>?, msg: String?) {
        activity.mCountDownTimer?.start()
        // The button is disabled only after a successful send, so a failed request leaves it
        // usable for a retry.
        activity.findViewById<TextView>(R.id.ac_upphone_getcodeTV).isEnabled=false
        Toast.makeText(activity,"验证码已发送成功，请注意查收",Toast.LENGTH_SHORT).show()
    }

    override fun showToast(): Boolean {
        return errorToast
    }

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg ")
    }
}
