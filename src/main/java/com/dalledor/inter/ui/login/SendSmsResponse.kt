/*
 * Handles the send-code response for LoginAcytivity: on success it starts the activity's countdown
 * and, when the server returns a message, disables and restyles the get-code button and toasts
 * that message, while errors are only passed to the base subscriber and logged.
 */
package com.dalledor.inter.ui.login

import android.util.Log
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.R
import com.dalledor.inter.models.LoginAuthBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

import org.jetbrains.anko.toast

class SendSmsResponse(
    private val errorToast: Boolean,
    private val helper: RequestHelper,
    private val isShowDialog: Boolean,
    superHelper: RequestHelper,
    superFlag: Boolean,
    private val activity: LoginAcytivity
): RespSubscriber<LoginAuthBean>(superHelper,superFlag) {


    override fun onSuccess(data: Resp<LoginAuthBean>?, message: String?) {
        activity.apply {
            // The countdown starts on every success, even when no message comes back.
            mCountDownTimer?.start()
            if (!data?.msg.isNullOrEmpty()){
                mCountDownTimer?.start()
                findViewById<TextView>(R.id.ac_log_getcode).apply {
                    isEnabled = false
                }
                findViewById<TextView>(R.id.ac_log_getcode).apply {
                    // Gives the disabled get-code button the line_66 background.
                    background = ContextCompat.getDrawable(activity,R.drawable.line_66)
                }
                data?.msg?.let { toast(it) }
            }
        }

    }

    override fun showToast(): Boolean {
        return errorToast
    }

    /**
     * Beyond the base handling, a failure only logs its code and message and leaves the button
     * unchanged.
     */
    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils","code = $code , msg = $msg ")
    }

}
