/*
 * Extension functions on RequestHelper and Context that each post to one driver endpoint through
 * Api.get(), apply defaultScheduler, and subscribe an anonymous RespSubscriber that turns the
 * answer into a callback. Most return a JSON body built by toRequestBody, and a few send an empty
 * map. Each error handler calls super.onError first, so the base class's handling, including any
 * toast chosen by showToast, happens before the log line and any caller callback. Callbacks follow
 * several conventions: some fire only on success, some take an isOk flag with nullable data, and
 * some have a separate error lambda. When no callback fires on failure, a caller waiting on a
 * result gets nothing.
 */
package com.dalledor.inter.net

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import cn.kt.baselib.net.RequestHelper
import cn.kt.baselib.utils.defaultScheduler
import cn.kt.baselib.utils.getAndroidId

import com.dalledor.inter.application.MyApplication
import com.dalledor.inter.models.AppBasicData
import com.dalledor.inter.models.DriverInfoBean
import com.dalledor.inter.models.OrderInfoBean
import com.dalledor.inter.models.Resp
import com.dalledor.inter.models.ThisOrderBean
import com.dalledor.inter.models.TotalOrderBean
import com.dalledor.inter.ui.wallet.bank.bean.BankInfoBean
import com.dalledor.inter.utils.toRequestBody
import com.dalledor.inter.utils.mmkvRemoveToken

/**
 * Passes this as both the stored and the base-class helper, and isShowDialog as both flags.
 * errorToast is fixed at true, so failures always reach the toast path, and next is skipped when
 * the data is null.
 */
fun RequestHelper.getDict(isShowDialog: Boolean = true, next: (AppBasicData) -> Unit) {
    Api.get().post("driver/auth/dict", emptyMap())
            .defaultScheduler()
            .subscribe(
                    AppBasicSubscriber(true, this, isShowDialog, this, isShowDialog, next))
}

/**
 * The id is sent under the key routerId, and the whole Resp is handed to next rather than its data
 * alone.
 */
fun RequestHelper.getTotalOrder(orderId: String?, next: (Resp<TotalOrderBean>) -> Unit) {
    Api.get().post("driver/order/inter/router/detail", mapOf("routerId" to orderId).toRequestBody())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<TotalOrderBean>(this, true) {
                override fun onSuccess(
                    respData: Resp<TotalOrderBean>?,
                    code: String?,
                ) {
                    // The non-null assertion makes a parsed Resp a precondition: a null Resp
                    // throws here and never reaches next.
                    next(respData!!)
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            })
}

/**
 * This differs from the single-callback overload further down in two ways: it passes true to
 * RespSubscriber, and it reports both a null Resp and a failed request through error.
 */
fun RequestHelper.getUserInfo(success: (driver: DriverInfoBean) -> Unit, error: () -> Unit) {
    Api.get().post("driver/driver/info", emptyMap())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<DriverInfoBean>(this, true) {

                // error() runs when the parsed Resp is null, and from onError when the request
                // fails.
                override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {
                    if (resp != null) {

                        success(resp.data)
                    } else {
                        error()
                    }
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    error()
                }
            })
}


/**
 * appType is sent as the string "2" here, while the login calls send it as the number 2. On
 * failure next gets false and an empty token. A null Resp on success produces no callback.
 */
fun RequestHelper.getToken(next: (isOk: Boolean, token: String) -> Unit) {
    Api.get().post("driver/driver/token/refresh", mapOf("appType" to "2").toRequestBody())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<String>(this, false) {
                // The Resp data is passed as a string through toString, so next always receives a
                // String whatever Resp carries.
                override fun onSuccess(resp: Resp<String>?, msg: String?) {
                    if (resp != null) {
                        next(true, resp.data.toString())
                    }
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    next(false, "")
                }

            })
}

/**
 * The caller only hears of success. A null Resp and a failed request both end without a callback,
 * after the logging.
 */
fun RequestHelper.getUserInfo(next: (driver: DriverInfoBean) -> Unit) {
    Api.get().post("driver/driver/info", emptyMap())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<DriverInfoBean>(this, false) {
                override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {
                    if (resp != null) {
                        next(resp.data)
                    }
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }

            })
}

/**
 * The id is sent under the key orderId, and next is skipped when the Resp is null.
 */
fun RequestHelper.getOrderInfo(orderId: String?, next: (order: OrderInfoBean) -> Unit) {
    Api.get().post("driver/order/inner/info", mapOf("orderId" to orderId).toRequestBody())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<OrderInfoBean>(this, true) {

                override fun onSuccess(resp: Resp<OrderInfoBean>?, msg: String?) {
                    if (resp != null) {
                        next(resp.data)
                    }
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            })
}

/**
 * The request combines fixed values for areaNo, appType and roleType with the phone, the code and
 * this device's identity. MyApplication.instance must already be set, or the !! throws before the
 * request is built.
 */
fun RequestHelper.loginCode(
        phone: String,
        code: String,
        next: (driver: DriverInfoBean) -> Unit
) {
    Api.get()
            .post(
                    "driver/auth/code",
                    mapOf(
                            "areaNo" to 86,
                            "appType" to 2,
                            "roleType" to 2,
                            "phone" to phone,
                            "code" to code,
                            "deviceCode" to getAndroidId(MyApplication.instance!!),
                            "deviceModel" to Build.MODEL
                    ).toRequestBody()
            )
            .defaultScheduler()
            .subscribe(object : RespSubscriber<DriverInfoBean>(this, true) {
                override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {
                    if (resp != null) {
                        next(resp.data)
                    }
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }

            })
}

/**
 * This is the same request as the overload above, but failures go to error with the server's code
 * and message instead of a toast.
 */
fun RequestHelper.loginCode(
        phone: String,
        code: String,
        next: (driver: DriverInfoBean) -> Unit,
        error: (code: Int, msg: String) -> Unit
) {
    Api.get()
            .post(
                    "driver/auth/code",
                    mapOf(
                            "areaNo" to 86,
                            "appType" to 2,
                            "roleType" to 2,
                            "phone" to phone,
                            "code" to code,
                            "deviceCode" to getAndroidId(MyApplication.instance!!),
                            "deviceModel" to Build.MODEL
                    ).toRequestBody()
            )
            .defaultScheduler()
            .subscribe(object : RespSubscriber<DriverInfoBean>(this, true) {
                override fun onSuccess(resp: Resp<DriverInfoBean>?, msg: String?) {
                    if (resp != null) {
                        next(resp.data)
                    }
                }

                // errors are reported to the caller instead of a toast
                override fun showToast(): Boolean = false

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    error(code, msg)
                }
            })
}

/**
 * Inside apply, data refers to resp.data, so next gets the payload only when the Resp is non-null.
 * error runs only on a failed request, not on a null Resp.
 */
fun RequestHelper.getOrderList(next: (orders: ThisOrderBean) -> Unit, error: (() -> Unit)) {

    Api.get().post("driver/order/inner/list/ordering", emptyMap())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<ThisOrderBean>(this, true) {
                override fun onSuccess(resp: Resp<ThisOrderBean>?, msg: String?) {

                    resp?.apply {
                        next(data)
                    }
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    error()
                }
            })
}

/**
 * getPackageInfo runs synchronously before the request is posted. If it throws
 * NameNotFoundException, nothing is sent and the exception reaches the caller.
 */
@Throws(PackageManager.NameNotFoundException::class)
fun Context.deviceUpdate(deviceToken: String?, next: () -> Unit) {
    val packageManager = packageManager
    // Flag 0 requests no extra package details; only versionName is read, for the appVersion
    // field.
    val info = packageManager.getPackageInfo(packageName, 0)
    Api.get().post(
            "driver/driver/device/update",
            mapOf(
                    "deviceModel" to Build.MODEL,
                    "deviceToken" to deviceToken,
                    "appVersion" to info.versionName
            ).toRequestBody()
    )
            .defaultScheduler()
            .subscribe(object : RespSubscriber<Any>(object : RequestHelper {}, true) {
                override fun onSuccess(resp: Resp<Any>?, msg: String?) {
                    // next runs on any success, even when the Resp is null, because the body is
                    // typed Any and ignored.
                    next()
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                }
            })
}

/**
 * next runs on both success and error, so the caller always continues whatever the server
 * answered. The token goes with the request and is removed once it has been answered.
 */
fun Context.accountLogout(next: () -> Unit) {
    // doFinally also fires if the subscription is disposed before an answer, so the token is
    // removed in that case too.
    Api.get()
            .post("/driver/driver/logout", emptyMap())
            .defaultScheduler().doFinally { mmkvRemoveToken() }.subscribe(object :
                    RespSubscriber<Any>(object : RequestHelper {}, true) {
                override fun onSuccess(resp: Resp<Any>?, msg: String?) {
                    next()
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    next()
                }
            })
}

/**
 * This call sends routerId. On success, isOk is true even if the Resp or its data is null, so
 * callers must null-check the order.
 */
fun RequestHelper.toDep(
        orderid: String?,
        next: (isOk: Boolean, order: TotalOrderBean?) -> Unit
) {
    Api.get()
            .post(
                    "driver/order/inter/router/toDepAddress",
                    mapOf("routerId" to orderid).toRequestBody()
            )
            .defaultScheduler()
            .subscribe(object : RespSubscriber<TotalOrderBean>(this, true) {
                override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
                    next(true, resp?.data)
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    next(false, null)
                }
            })
}

/**
 * This call sends the key orderId while toDep and start send routerId. The body is typed Any, so
 * only the isOk flag reaches the caller.
 */
fun RequestHelper.upArrive(orderid: String?, next: (isOk: Boolean) -> Unit) {
    Api.get()
            .post(
                    "driver/order/inter/router/arriveDepAddress",
                    mapOf("orderId" to orderid).toRequestBody()
            )
            .defaultScheduler()
            .subscribe(object : RespSubscriber<Any>(this, true) {
                override fun onSuccess(resp: Resp<Any>?, msg: String?) {
                    next(true)
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    next(false)
                }
            })
}

/**
 * Like toDep, success passes true with possibly null data, and failure passes false with null
 * after the base handling.
 */
fun RequestHelper.getPass(orderid: String?, next: (isOk: Boolean, order: TotalOrderBean?) -> Unit) {
    Api.get()
            .post(
                    "driver/order/inter/router/passenger/get",
                    mapOf("orderId" to orderid).toRequestBody()
            )
            .defaultScheduler()
            .subscribe(object : RespSubscriber<TotalOrderBean>(this, true) {
                override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
                    next(true, resp?.data)
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")

                    next(false, null)
                }
            })
}

/**
 * This call uses the routerId key like toDep and getTotalOrder, and follows the same
 * true-with-nullable-data and false-with-null pattern.
 */
fun RequestHelper.start(orderid: String?, next: (isOk: Boolean, order: TotalOrderBean?) -> Unit) {
    Api.get()
            .post(
                    "driver/order/inter/router/start",
                    mapOf("routerId" to orderid).toRequestBody()
            )
            .defaultScheduler()
            .subscribe(object : RespSubscriber<TotalOrderBean>(this, true) {
                override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
                    next(true, resp?.data)
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    next(false, null)
                }
            })
}

/**
 * This call uses the orderId key like getPass and upArrive, and follows the same isOk and
 * nullable-order callback shape.
 */
fun RequestHelper.arrive(orderid: String?, next: (isOk: Boolean, order: TotalOrderBean?) -> Unit) {
    Api.get()
            .post(
                    "driver/order/inter/router/passenger/arrive",
                    mapOf("orderId" to orderid).toRequestBody()
            )
            .defaultScheduler()
            .subscribe(object : RespSubscriber<TotalOrderBean>(this, true) {
                override fun onSuccess(resp: Resp<TotalOrderBean>?, msg: String?) {
                    next(true, resp?.data)
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    next(false, null)
                }
            })
}

/**
 * The second argument of next changes meaning: on success it is the Resp data as a string, and on
 * failure it is the error code as text. For example, an error code 500 gives next(false, "500").
 */
fun RequestHelper.checkSms(
        phone: String,
        code: String,
        next: (isOk: Boolean, code: String) -> Unit
) {
    Api.get()
            .post(
                    "driver/auth/sms/check", mapOf(
                            "areaNo" to 86,
                            "phone" to phone,
                            "code" to code,
                            "codeType" to 1
                    ).toRequestBody()
            )
            .defaultScheduler()
            .subscribe(object :
                    RespSubscriber<String>(this, true) {
                override fun onSuccess(resp: Resp<String>?, msg: String?) {
                    // A null Resp on success produces no callback, so a caller waiting for the
                    // result hears nothing in that case.
                    resp?.let {
                        next(true, it.data.toString())
                    }
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    next(false, code.toString())
                }
            })
}

/**
 * On success the code is always 0 and the list may be null. On failure the list is null and the
 * code is the one given to onError, so callers can branch on either isOk or code.
 */
fun RequestHelper.getBankList(next:(isOk:Boolean,list:List<BankInfoBean?>?,code: Int) -> Unit) {
    Api.get().post("driver/bankcard/bankCardList", emptyMap())
            .defaultScheduler()
            .subscribe(object : RespSubscriber<List<BankInfoBean?>?>(this, true) {
                override fun onSuccess(resp: Resp<List<BankInfoBean?>?>?, code: String?) {
                    next(true,resp?.data,0)
                }

                override fun showToast(): Boolean = true

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    Log.e("utils", "code = $code , msg = $msg ")
                    next(false,null,code)
                }
            })
}
