/*
 * Base RxJava subscriber that passes each item to onValue, ignores completion and reports errors
 * to Bugly's crash reporter instead of rethrowing them.
 */
package com.allalix.networkmodule.rx;

import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class YxSubscriber<T> extends DisposableSubscriber<T> {

    /**
     * Returns a subscriber that discards every value it receives.
     */
    public static <T> YxSubscriber<T> createNoOp() {
        return new YxSubscriber<T>() {
            @Override
            public void onValue(T t) {

            }
        };
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable t) {
        try {
            // Failures inside the crash reporter are swallowed so that error handling never throws
            // back into the stream.
            CrashReport.postCatchedException(t);
        } catch (Exception er) {
        }
    }

    @Override
    public void onNext(T t) {
        onValue(t);
    }

    /**
     * 正常返回时调用
     */
    public abstract void onValue(T t);
}
