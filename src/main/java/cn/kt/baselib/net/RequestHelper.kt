/*
 * Every callback has an empty default, so an implementer overrides only what it needs, and
 * indicate ignores all three.
 */
package cn.kt.baselib.net

import io.reactivex.disposables.Disposable

/**
 * 请求的宿主：绑定请求、结束请求时关闭加载框、提示错误
 */
interface RequestHelper {

    fun onBindHelper(disposable: Disposable, isShowLog: Boolean) {
    }

    fun onRequestFinish(isShowLog: Boolean) {
    }

    fun errorToast(msg: String?) {
    }

    companion object {
        /**
         * 不需要自定义请求宿主时使用：不显示加载框，也不提示
         */
        val indicate: RequestHelper = object : RequestHelper {}
    }
}
