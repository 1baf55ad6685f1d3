/*
 * Turns a Flowable of raw ResponseBody into typed Resp callbacks, builds JSON request bodies from
 * maps, runs startup work only in the main process and shows a selection dialog from an activity.
 * Every request helper is a reified inline function that subscribes with an anonymous
 * RespSubscriber, so each call site gets a subclass whose generic superclass carries the concrete
 * type argument. The two response overloads first pass the Flowable through defaultScheduler and
 * return nothing. Each runInIO variant subscribes to the Flowable as given and hands that same
 * Flowable back. Error toasts default to on for response and off for runInIO.
 */
package com.dalledor.inter.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log

import cn.kt.baselib.activity.BaseActivity
import cn.kt.baselib.models.SelectDialogGetStr
import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.defaultScheduler

import com.dalledor.inter.models.Resp
import com.dalledor.inter.net.RespSubscriber
import com.dalledor.wh.dialog.SelectDialog

import io.reactivex.Flowable

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.jetbrains.anko.support.v4.withArguments
import org.json.JSONObject

/**
 * Subscribes with an anonymous [RespSubscriber] so that the reified type [T]
 * stays in its generic superclass.
 */
inline fun <reified T> Flowable<ResponseBody>.response(
    helper: RequestHelper,
    isShowDialog: Boolean = true,
    errorToast: Boolean = true,
    noinline success: (msg: String?, data: Resp<T>?) -> Unit
) {
    // The subscription is made on the value defaultScheduler returns, not on the receiver, so
    // whatever threading it applies decides where the callbacks below run.
    defaultScheduler(this)
        .subscribe(
            object : RespSubscriber<T>(helper, isShowDialog) {
                // The base class passes resp first and msg second, but the success lambda takes
                // msg first, so the order is swapped here.
                override fun onSuccess(resp: Resp<T>?, msg: String?) {
                    success(msg, resp)
                }

                // The base subscriber reads this flag. Here it is just the caller's errorToast
                // argument, which defaults to true in this overload.
                override fun showToast(): Boolean {
                    return errorToast
                }

                override fun onError(code: Int, msg: String) {
                    // super.onError runs before the log line, so the base subscriber's own failure
                    // handling is never skipped. This overload has no error lambda, so the "utils"
                    // log entry is the only extra trace.
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            }
        )
}

/**
 * Same flow as the overload above, except that a failure is also passed to the caller's error
 * lambda. A call with one trailing lambda resolves to the first overload, because error has no
 * default. Both lambdas are noinline because they are stored in the anonymous subscriber and
 * called later.
 */
inline fun <reified T> Flowable<ResponseBody>.response(
    helper: RequestHelper,
    isShowDialog: Boolean = true,
    errorToast: Boolean = true,
    noinline success: (msg: String?, data: Resp<T>?) -> Unit,
    noinline error: (code: Int?, msg: String?) -> Unit
) {
    defaultScheduler(this)
        .subscribe(
            object : RespSubscriber<T>(helper, isShowDialog) {
                override fun onSuccess(resp: Resp<T>?, msg: String?) {
                    success(msg, resp)
                }

                override fun showToast(): Boolean {
                    return errorToast
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    // error runs only after super.onError has returned. The non-null code and msg
                    // are widened to the lambda's nullable parameters, so callers never actually
                    // receive null here.
                    error(code, msg)
                }
            }
        )

}


/**
 * Runs [next] only when the current process is the app's main process.
 */
inline fun Application.isMainProcess(next: () -> Unit) {
    // The loop below looks for the running process with this pid to learn the current process's
    // name.
    val pid = android.os.Process.myPid()
    var processName = ""
    (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        .runningAppProcesses?.forEach {
            if (it.pid == pid) {
                processName = it.processName
            }
        }
    // On Android the main process is named after the package, while processes declared with
    // android:process carry another name. So next runs only in the main process, synchronously and
    // inlined at the call site.
    if (TextUtils.equals(processName, packageName)) next()
}

/**
 * A null receiver is replaced by an empty map, so the body is then {}. For example, mapOf("page"
 * to 1) gives the body {"page":1} with type application/json; charset=utf-8.
 */
fun Map<String, Any?>?.toRequestBody(): RequestBody {
    return RequestBody.create(
        MediaType.parse("application/json; charset=utf-8"),
        JSONObject(this ?: emptyMap<String, Any?>()).toString()
    )
}

/**
 * This function and the extension above both compile to a static toRequestBody(Map) in the same
 * JVM class, so this one is renamed to avoid the signature clash. Java callers use
 * toRequestBodyOf.
 */
@JvmName("toRequestBodyOf")
fun toRequestBody(map: Map<String, Any?>?): RequestBody = map.toRequestBody()

/**
 * function is crossinline because it is called from inside the listener lambda, which runs later,
 * so a bare return in it is not allowed.
 */
inline fun BaseActivity.showSelectDialog(
    list: List<SelectDialogGetStr>,
    crossinline function: (t: SelectDialogGetStr) -> Unit
) {
    val selectDialog = SelectDialog().withArguments(
        "data" to list
    )
    // show only commits a fragment transaction, so the listener attached on the next line is in
    // place before any selection can be made.
    selectDialog.show(supportFragmentManager, "TYPE")
    selectDialog.setDialogListener { _, t ->
        t?.run {
            function(t)
        }
    }

}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO(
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
    // Unlike response, there is no defaultScheduler here, so callbacks run on whatever scheduler
    // the upstream Flowable uses. The enclosing apply returns the receiver Flowable, not a
    // Disposable, so the return value cannot cancel this subscription.
    override fun onSuccess(resp: Resp<E>?, msg: String?) {
      success.invoke(msg, resp)
    }

    // errorToast defaults to false here, the opposite of the response overloads.
    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
      // super.onError runs first, then the log line. There is no error lambda, so a caller cannot
      // react to failures.
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO2(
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
        // The body matches runInIO line for line, so a change to one must be repeated in every
        // numbered variant to keep them in step.
        override fun onSuccess(resp: Resp<E>?, msg: String?) {
          success.invoke(msg, resp)

        }

        override fun showToast(): Boolean = errorToast

        override fun onError(code: Int, msg: String) {
          super.onError(code, msg)
          Log.e("utils", "code = $code , msg = $msg ")
        }
      })
}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO9(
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
    // success is crossinline, so its body is inlined into this onSuccess. Inside it, only labelled
    // returns are allowed.
    override fun onSuccess(resp: Resp<E>?, msg: String?) {
      success.invoke(msg, resp)

    }

    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO10(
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
    // Because E is reified and the function is inline, this anonymous subscriber is regenerated at
    // each call site with the concrete E.
    override fun onSuccess(resp: Resp<E>?, msg: String?) {
      success.invoke(msg, resp)

    }

    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}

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
    // helper defaults to RequestHelper.indicate, and isShowDialog, true by default, goes straight
    // to the superclass constructor.
    override fun onSuccess(resp: Resp<E>?, msg: String?) {
      success.invoke(msg, resp)

    }

    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO12(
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
    // Calling this more than once on the same Flowable adds another subscriber each time, each
    // with its own callbacks.
    override fun onSuccess(resp: Resp<E>?, msg: String?) {
      success.invoke(msg, resp)

    }

    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO13(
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
    // As in the other variants, the success lambda gets msg before resp, although onSuccess
    // receives them the other way round.
    override fun onSuccess(resp: Resp<E>?, msg: String?) {
      success.invoke(msg, resp)

    }

    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO14(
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
      success.invoke(msg, resp)

    }

    // With the default errorToast of false, a failure leaves only the log entry from onError.
    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO15(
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
      success.invoke(msg, resp)

    }

    override fun showToast(): Boolean = errorToast

    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO16(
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
      success.invoke(msg, resp)

    }

    override fun showToast(): Boolean = errorToast

    // Callers that need to react to failures use the response overload that takes an error lambda.
    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO17(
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
      success.invoke(msg, resp)

    }

    override fun showToast(): Boolean = errorToast

    // The log line uses the same "utils" tag as every other helper here, so failures from all of
    // them show up together.
    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO18(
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
      success.invoke(msg, resp)

    }

    override fun showToast(): Boolean = errorToast

    // The code and msg logged here are the values the base subscriber passes to onError.
    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO19(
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
      success.invoke(msg, resp)

    }

    override fun showToast(): Boolean = errorToast

    // No error lambda is taken here either, so this log entry is the only failure trace beyond the
    // base class.
    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO20(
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
      success.invoke(msg, resp)

    }

    override fun showToast(): Boolean = errorToast

    // super.onError still runs first, whatever errorToast is.
    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}

/**
 * 简单的请求，无缓存
 */
inline fun <reified E> Flowable<ResponseBody>.runInIO21(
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
      success.invoke(msg, resp)

    }

    override fun showToast(): Boolean = errorToast

    // Same behaviour as runInIO: no scheduler is applied, the log is written under "utils" and the
    // receiver Flowable is returned.
    override fun onError(code: Int, msg: String) {
      super.onError(code, msg)
      Log.e("utils", "code = $code , msg = $msg ")
    }
  })
}
