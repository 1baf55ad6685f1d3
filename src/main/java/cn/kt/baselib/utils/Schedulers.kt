/*
 * Plain-function forms that delegate to the Flowable extension operators.
 */
package cn.kt.baselib.utils

import io.reactivex.Flowable

fun <T> defaultScheduler(flowable: Flowable<T>): Flowable<T> = flowable.defaultScheduler()

/**
 * 在io线程处理（函数形式，同 Flowable.ioScheduler()）
 */
fun <T> ioScheduler(flowable: Flowable<T>): Flowable<T> = flowable.ioScheduler()
