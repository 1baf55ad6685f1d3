/*
 * Handles the reply to the dictionary request made by LegalProvisionsAndPrivacyPoliciesDialog:
 * errors are logged and, when asked, shown as a toast, and returned AppBasicData is passed to the
 * dialog's refreshData.
 */
package cn.kt.baselib.dialog

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber

internal class GetDictSubscriber(private val errorToast: Boolean, requestHelper: RequestHelper, showDialog: Boolean,private val dialog: LegalProvisionsAndPrivacyPoliciesDialog) :
    RespSubscriber<AppBasicData>(requestHelper, showDialog) {

    /**
     * A toast is shown on error only when the caller passed errorToast as true.
     */
    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
        super.onError(code, msg)
        Log.e("utils", "code = " + code + " , msg = " + msg + " ")
    }

    override fun onSuccess(resp: Resp<AppBasicData>?,msg: String?) {

        // A null response or null data is ignored, so the cached data stays unset.
        resp?.data?.let {
           dialog.refreshData(it)
        }
    }
}
