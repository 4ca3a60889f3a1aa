package com.allalix.networkmodule.rx;

import io.reactivex.FlowableTransformer;
import io.reactivex.Scheduler;

/**
 * The thread switching of YxSchedulers under the names the older screens use.
 */
public class RxSchedulers {

    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return YxSchedulers.ioToMain();
    }

    public static <T> FlowableTransformer<T, T> ioToMain() {
        return YxSchedulers.ioToMain();
    }

    public static Scheduler mainThread() {
        return YxSchedulers.mainThread();
    }
}
