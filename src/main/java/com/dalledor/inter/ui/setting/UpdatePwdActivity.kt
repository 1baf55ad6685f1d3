/*
 * Lets a signed-in driver set a new password: both password fields are watched so the submit
 * button is enabled only while the two entries are 6 to 16 characters long and of equal length. A
 * tap then checks that the entries match and pass isPassword before the new password is posted. On
 * success, earlier activities are closed and an MQTT message with dead set to true is published
 * before the MQTT connection is closed. A logout request is then sent, whose completion clears the
 * stored token, and the password login screen opens with the saved phone number while this screen
 * finishes.
 */
package com.dalledor.inter.ui.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast

import cn.kt.baselib.activity.TitleActivity
import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.isPassword

import com.sysato.mqtt.lib.MqttManager
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.Api
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.inter.ui.login.PwdLoginActivity
import com.dalledor.inter.utils.MqttLinkUtils
import com.dalledor.inter.utils.mmkvRemoveToken
import com.dalledor.inter.utils.toRequestBody
import com.tencent.mmkv.MMKV

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_updatepwd.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class UpdatePwdActivity:TitleActivity(){
    /**
     * The layout must be set before initView and initClick, since both reach views through the
     * synthetic accessors of activity_updatepwd.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_updatepwd)
        initView()
        initClick()
    }

    private fun initClick(){
        // Only afterTextChanged does work, re-evaluating the button state after every edit; the
        // other two callbacks are empty.
        ac_uppwd_newpwdET.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                isClick()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }
        })
        // The same watcher on the confirmation field, so editing either field can toggle the
        // button.
        ac_uppwd_newpwdET2.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                isClick()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        ac_uppwd_nextTV.onClick {
            next()
        }
    }
    private fun next(){
        // The mismatch check comes first, so the mismatch toast is shown even when the text would
        // also fail isPassword.
        if( ac_uppwd_newpwdET.text.toString() != ac_uppwd_newpwdET2.text.toString()){
            Toast.makeText(this,"两次输入的密码不一致",Toast.LENGTH_SHORT).show()
        }else{
            if(!isPassword(ac_uppwd_newpwdET.text.toString())){
                Toast.makeText(this,"密码格式不正确",Toast.LENGTH_SHORT).show()
            }else{
                // Only the first field's text is sent, which equals the second field's text once
                // the checks above pass.
                val request = Api.get().post("driver/driver/password/reset", mapOf("password" to ac_uppwd_newpwdET.text.toString()).toRequestBody())
                // The activity is passed as the subscriber's helper; onSuccess runs the sign-out
                // sequence below in order.
                defaultScheduler(request).subscribe(object : RespSubscriber<DriverInfoBean>(this, true) {
                    override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {
                        Toast.makeText(this@UpdatePwdActivity,"修改成功,请重新登录",Toast.LENGTH_SHORT).show()
                        MyApplication.instance?.closeBeforeAc()
                        if (MyApplication.instance != null) {
                            // The payload carries the stored ID, or an empty string if none is
                            // stored, and is published before close() is called; setConnect(false)
                            // then records the link as disconnected.
                            MqttManager.instance.publishMessage("/ping/inter-server", "{\"data\":{\"dead\":true,\"id\":\""+ (MMKV.defaultMMKV().getString("ID","") ?: "")+"\"},\"code\":2}")
                            MqttManager.instance.close()
                            MqttLinkUtils.get().setConnect(false)
                        }
                        MyApplication.instance?.apply {
                            // Logout request with a helper that ignores dialog and lifecycle callbacks
                            val helper = object : RequestHelper {
                                override fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {
                                }

                                override fun onRequestFinish(isShowLog: Boolean) {
                                }

                                override fun errorToast(msg: String?) {
                                }
                            }
                            // The local helper replaces the activity, which finishes right after
                            // this call; doFinally runs on success and on error alike.
                            defaultScheduler(Api.get().post("/driver/driver/logout", emptyMap())).doFinally { mmkvRemoveToken() }.subscribe(object : RespSubscriber<String>(helper, true) {
                                override fun onSuccess(resp: Resp<String>?, msg: String?) {
                                }

                                override fun showToast(): Boolean = true

                                // After the default error handling, the code and message are
                                // logged under the tag utils.
                                override fun onError(code: Int, msg: String) {
                                    super.onError(code, msg)
                                    Log.e("utils", "code = $code , msg = $msg ")
                                }
                            })
                        }
                        // The token is removed once the logout has been answered. Only the token
                        // is cleared; the stored phone number is kept for the login screen.
                        // Prefills the login screen with the saved phone number, or an empty
                        // string if none is stored.
                        startActivity<PwdLoginActivity>("phone" to (MMKV.defaultMMKV().getString("PHONE","") ?: ""))
                        // Finishing removes this screen from the back stack, so back from the
                        // login page does not return here.
                        finish()
                    }

                    override fun showToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        Log.e("utils", "code = $code , msg = $msg ")
                    }
                })
            }
        }

    }
    /**
     * Example: "abc123" and "abc124" both have length 6, so the button is enabled and next() must
     * catch the mismatch; a length of 5 or 17 in either field disables the button.
     */
    private fun isClick(){
        ac_uppwd_nextTV.isEnabled =
            (ac_uppwd_newpwdET.text.length in 6..16) && (ac_uppwd_newpwdET2.text.length in 6..16) && (ac_uppwd_newpwdET.text.length == ac_uppwd_newpwdET2.text.length)
    }
    private fun initView(){
        // Sets the header text for this screen.
        tv_title.text = "修改密码"
    }

}
