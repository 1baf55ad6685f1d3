/*
 * Handles the reply to the login-code request: on success it marks the agreement accepted, stores
 * the token in the default MMKV store and calls the activity's getUserInfo for the next step. On
 * failure it logs, then shows either a non-cancelable account dialog or a short toast depending on
 * the code.
 */
package com.dalledor.inter.ui.login

import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import cn.kt.baselib.dialog.ConfirmDialog
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.application.ShowOutDialogListener
import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.tencent.mmkv.MMKV
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.support.v4.withArguments

class LoginCodeSubscriber(private val errorToast: Boolean,
                          private val helper: RequestHelper,
                          private val isShowDialog: Boolean,
                          requestHelper: RequestHelper?,
                          showDialog: Boolean?,
                          private val activity: LoginAcytivity
) : RespSubscriber<DriverInfoBean>(requestHelper, showDialog) {

    override fun onSuccess(data: Resp<DriverInfoBean>?, msg: String?) {
        data?.let {
            it.data?.let { u ->
                activity.run {
                    // Both keys are written before getUserInfo is called, so they are already in
                    // MMKV when that call runs.
                    MMKV.defaultMMKV().encode("isAgreement", true)
                    MMKV.defaultMMKV().encode("TOKEN", u.token)
                    getUserInfo()
                }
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
        super.onError(code, msg)
        Log.e("utils", "code = $code , msg = $msg " )
        // Code 3006 opens a modal account dialog with no left button; any other code shows msg as
        // a toast on the login activity.
        when(code){
            3006 -> {
                // The dialog is built on the UI thread and shown on the last entry of
                // MyApplication.activitys, not necessarily on the login activity.
                MyApplication.instance?.runOnUiThread {
                    ConfirmDialog().withArguments("cancelable" to false, "title" to "账号信息","msg" to msg ,"showLeft" to false).apply {
                        this.setDialogListener(ShowOutDialogListener)
                        val act = MyApplication.instance?.activitys?.get(MyApplication.instance?.activitys?.size!! -1)
                        // Only a FragmentActivity has the supportFragmentManager that show needs;
                        // for any other activity no dialog appears.
                        if(act is FragmentActivity){
                            show(act.supportFragmentManager, "cd")
                        }
                    }
                }
            }
            else -> {
                Toast.makeText(activity, msg ,Toast.LENGTH_SHORT).show()
            }
        }
    }
}
