/*
 * Wraps an Rx subscriber around a RequestHelper kept through a SoftReference. It binds itself to
 * the helper on construction and tells it onRequestFinish when a value or an error arrives.
 */
package com.dalledor.inter.net;

import cn.kt.baselib.net.RequestHelper;

import io.reactivex.subscribers.DisposableSubscriber;

import java.lang.ref.SoftReference;

/**
 * 网络请求订阅
 */
public class HttpSubscriber<T> extends DisposableSubscriber<T> {

    protected SoftReference<RequestHelper> reference;
    protected boolean isShowDialog = true;

    public HttpSubscriber(RequestHelper helper) {
        reference = new SoftReference<RequestHelper>(helper);
        if (check()) {
            // The one-argument constructor binds with false, while isShowDialog keeps its default
            // of true for the later finish calls.
            reference.get().onBindHelper(this, false);
        }
    }

    public HttpSubscriber(RequestHelper helper, Boolean isShowDiaLog) {
        reference = new SoftReference<RequestHelper>(helper);
        this.isShowDialog = isShowDiaLog;
        if (check()) {
            reference.get().onBindHelper(this, isShowDiaLog);
        }
    }

    /**
     * The helper may already have been garbage-collected, so every helper call goes through this
     * check. Once the helper is cleared, binding and finish callbacks are skipped without error.
     */
    protected boolean check() {
        return reference != null && reference.get() != null;
    }


    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        if (check()) {
            reference.get().onRequestFinish(isShowDialog);
        }
    }

    @Override
    public void onNext(T t) {
        // The finish signal is sent when the value arrives, before subclasses process it;
        // onComplete does nothing.
        if (check()) {
            reference.get().onRequestFinish(isShowDialog);
        }
    }

    @Override
    public void onComplete() {

    }
}
