/*
 * Extension operators that choose the threads a Flowable works on.
 */
package cn.kt.baselib.utils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 在io线程请求，在主线程回调
 */
fun <T> Flowable<T>.defaultScheduler(): Flowable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Only moves downstream work to the main thread; where upstream runs is left to the caller.
 */
fun <T> Flowable<T>.mainScheduler(): Flowable<T> = observeOn(AndroidSchedulers.mainThread())

fun <T> Flowable<T>.ioScheduler(): Flowable<T> = observeOn(Schedulers.io())
