package com.dalledor.inter.ui.wallet

import android.util.Log
import android.widget.Toast

import cn.kt.baselib.net.RequestHelper

import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.activity_extract.*

class BindZFBResponseSubscriber(
    private val errorToast: Boolean,
    private val helper: RequestHelper?,
    private val isShowDialog: Boolean,
    private val activity: ExtractZFBActivity
) : RespSubscriber<String>(helper, isShowDialog) {

    // Writing "1" lets tv_next submit, and makes extract_zfb open the unbind dialog instead of
    // authorisation. MMKV keeps the flag across launches.
    override fun onSuccess(t: Resp<String>?, msg: String?) {
        Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show()
        MMKV.defaultMMKV().encode("isBindAlipay", "1")
        activity.extract_zfb.text = "解绑账号 > "
    }

    override fun showToast(): Boolean {
        return errorToast ?: false
    }

    override fun onError(errorCode: Int, errorMsg: String) {
        super.onError(errorCode, errorMsg)
        Log.e("utils", "code = $errorCode , msg = $errorMsg ")
    }
}
