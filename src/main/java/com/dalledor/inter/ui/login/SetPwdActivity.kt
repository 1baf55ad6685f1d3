/*
 * Lets the user set a new password after code verification: both fields must match and pass length
 * and format checks. Then the phone, code, area number and code type from the intent are posted
 * with the new password to the forget-password endpoint. On success, earlier activities are closed
 * and the login screen is opened.
 */
package com.dalledor.inter.ui.login

import android.os.Bundle
import android.util.Log

import androidx.core.widget.doAfterTextChanged

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.isPassword

import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.LoginAuthBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.utils.toRequestBody

import kotlinx.android.synthetic.main.activity_setpwd.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SetPwdActivity: TitleActivity() {
    /**
     * The layout must be set before initClick, since the synthetic view references resolve against
     * it.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_setpwd)
        initView()
        initClick()
    }

    private fun initClick() {
        et_pwd.doAfterTextChanged {
            isClick()
        }

        et_pwd2.doAfterTextChanged {
            isClick()
        }

        tv_login.onClick {
            next()
        }
    }

    private fun next(){
        // Checks run in order and the first failure toasts; the length message appears only when
        // both entries are under 8 characters, so entries of 10 and 5 characters fall through to
        // the mismatch toast.
        if ( et_pwd.text.toString().length < 8  && et_pwd2.text.toString().length < 8 ) toast("密码长度为8-16位,支持数字、大小写字母、特殊符号")
        else if (et_pwd.text.toString() != et_pwd2.text.toString()) toast("两次输入的密码不一致,请确认密码")
        else if (!et_pwd.text.toString().isPassword()) toast("密码格式不正确")
        else {
            val phone = intent.getStringExtra("phone")
            val code = intent.getStringExtra("code")
            // Without these extras, areaNo falls back to 86 and codeType to 1.
            val areaNo = intent.getIntExtra("areaNo",86)
            val codeType = intent.getIntExtra("codeType",1)
            Api.get().post("driver/auth/password/forget",
                mapOf( "areaNo" to areaNo,
                       "phone" to phone,
                      "codeType" to codeType,
                      "code" to code,
                      "newPassword" to et_pwd.text.toString()).toRequestBody()).defaultScheduler()
                .subscribe(object : RespSubscriber<LoginAuthBean>(this,true) {
                    // closeBeforeAc runs before LoginAcytivity starts, and then this screen
                    // finishes.
                    override fun onSuccess(data: Resp<LoginAuthBean>?, message: String?) {
                      MyApplication.instance?.closeBeforeAc()
                      startActivity<LoginAcytivity>()
                      finish()

                    }

                    override fun showToast(): Boolean {
                        return true
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        Log.e("utils","code = $code , msg = $msg ")
                    }

                })
        }
    }



    private fun initView() {


    }

    private fun isClick(){
        // The button enables once each field has 6 characters; the 8-character and format rules
        // are enforced only when next() runs.
        tv_login.isEnabled = et_pwd.text.toString().length>=6 && et_pwd2.text.toString().length >=6
    }


}
