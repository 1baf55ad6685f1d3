package cn.kt.baselib.utils

import io.reactivex.Flowable

fun <T> defaultScheduler(flowable: Flowable<T>): Flowable<T> = flowable.defaultScheduler()
