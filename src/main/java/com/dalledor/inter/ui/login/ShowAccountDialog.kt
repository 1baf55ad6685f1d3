/*
 * Function object that, when invoked, builds the same non-cancelable account-info ConfirmDialog as
 * the 3006 branch in LoginCodeSubscriber and shows it on the last activity in app.activitys, but
 * only if that activity is a FragmentActivity.
 */
package com.dalledor.inter.ui.login

import android.content.Context
import androidx.fragment.app.FragmentActivity
import cn.kt.baselib.dialog.ConfirmDialog
import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.application.ShowOutDialogListener
import org.jetbrains.anko.support.v4.withArguments

class ShowAccountDialog(val app: MyApplication,val msg :String) : (Context) -> Unit {
    override fun invoke(ctx: Context) {
        ConfirmDialog().withArguments("cancelable" to false, "title" to "账号信息","msg" to msg ,"showLeft" to false).apply {
            this.setDialogListener(ShowOutDialogListener)
            val act = app.activitys[app.activitys.size -1]
            if(act is FragmentActivity){
                show(act.supportFragmentManager, "cd")
            }
        }
    }
}
