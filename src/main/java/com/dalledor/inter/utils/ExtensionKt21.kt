package com.dalledor.inter.utils

import android.util.Log
import cn.kt.baselib.net.RequestHelper
import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import io.reactivex.Flowable
import okhttp3.ResponseBody

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO11(
  //如果不需要自定义请求类型，可以使用indicate
  helper: RequestHelper = RequestHelper.indicate,
  //是否弹出请求消息，默认，不弹出
  errorToast: Boolean = false,
  //是否显示加载框
  isShowDialog: Boolean = true,
  //请求成功时的回调
  crossinline success: ((String?, Resp<E>?) -> Unit)
) = apply {
  //实现订阅者
  subscribe(object : RespSubscriber<E>(
    helper, isShowDialog
  ) {
    override fun onSuccess(resp: Resp<E>?, msg: String?) {
      // Arguments are passed message first, response second, reversed from this override; both may
      // be null.
      success.invoke(msg, resp)

    }

    // errorToast defaults to false, so no error toast is requested unless the caller asks.
    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}
