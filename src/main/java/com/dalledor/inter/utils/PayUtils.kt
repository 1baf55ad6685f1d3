/*
 * Starts Alipay account authorization from an Activity. openAuth asks RxPermissions for
 * phone-state and storage permissions and hands the combined result, the activity and the callback
 * to OpenAuthConsumer. startOpenAuth builds the auth URL parameter and runs an OpenAuthTask that
 * reports through the same callback.
 */
package com.dalledor.inter.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity

import com.alipay.sdk.app.OpenAuthTask
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 支付宝登录认证
 */
@SuppressLint("CheckResult")
fun Activity.openAuth(openAuthCallback: OpenAuthTask.Callback) {
    val rxPermissions = RxPermissions(this)
    // requestEachCombined emits one result for both permissions, granted only when both are.
    rxPermissions.requestEachCombined(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
        .subscribe(OpenAuthConsumer(this, openAuthCallback))
}

/** 发起支付宝账户授权请求 */
fun Activity.startOpenAuth(openAuthCallback: OpenAuthTask.Callback) {
    val bizParams: MutableMap<String, String> = HashMap()
    bizParams["url"] =
        "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=ALIPAY_APP_ID&scope=auth_user&state=initNavi"

    val appScheme = "__comcloudywycdriver__"
    val authTask = OpenAuthTask(this)
    // The authorization result comes back later through openAuthCallback, not as a return value of
    // this function.
    authTask.execute(
        appScheme,
        OpenAuthTask.BizType.AccountAuth,
        bizParams,
        openAuthCallback,
        true
    )
}
