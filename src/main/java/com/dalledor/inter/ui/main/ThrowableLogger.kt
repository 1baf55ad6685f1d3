/*
 * Error callback for RxJava subscriptions that prints the stack trace of every throwable it
 * receives.
 */
package com.dalledor.inter.ui.main

import io.reactivex.functions.Consumer

/**
 * 捕获异常打印错误栈
 */
object ThrowableLogger : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        it.printStackTrace()
    }

}
