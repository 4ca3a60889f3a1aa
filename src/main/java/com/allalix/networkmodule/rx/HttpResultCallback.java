package com.allalix.networkmodule.rx;

import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Hands each value to onResult. A failed stream is reported to crash reporting and ends with
 * onResult(null), so the subscriber can show a network error.
 */
public abstract class HttpResultCallback<T> extends DisposableSubscriber<T> {

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    @Override
    public void onError(Throwable t) {
        try {
            CrashReport.postCatchedException(t);
        } catch (Exception ignored) {
        }
        onResult(null);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onResult(T t);
}
