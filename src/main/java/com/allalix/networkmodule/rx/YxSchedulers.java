package com.allalix.networkmodule.rx;

import io.reactivex.FlowableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching for the app's Flowable calls: the work runs on the io scheduler, and the
 * io-to-main transformers deliver results on the Android main thread.
 */
public class YxSchedulers {

    /** Subscribes on io and observes on the main thread. */
    public static <T> FlowableTransformer<T, T> ioToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return ioToMain();
    }

    public static <T> FlowableTransformer<T, T> switchSchedulers() {
        return ioToMain();
    }

    public static <T> FlowableTransformer<T, T> applyFlowableSchedulers() {
        return ioToMain();
    }

    public static <T> FlowableTransformer<T, T> flowableIoToMain() {
        return ioToMain();
    }

    public static <T> FlowableTransformer<T, T> switchFlowableSchedulers() {
        return ioToMain();
    }

    public static <T> FlowableTransformer<T, T> flowableTransformer() {
        return ioToMain();
    }

    public static <T> FlowableTransformer<T, T> switchThread() {
        return ioToMain();
    }

    public static <T> FlowableTransformer<T, T> io_main() {
        return ioToMain();
    }

    public static <T> FlowableTransformer<T, T> io2Main() {
        return ioToMain();
    }

    public static <T> FlowableTransformer<T, T> io2main() {
        return ioToMain();
    }

    /** Subscribes on io and delivers on the main thread (its callers show the results). */
    public static <T> FlowableTransformer<T, T> io() {
        return ioToMain();
    }

    public static <T> FlowableTransformer<T, T> normalIo() {
        return io();
    }

    /** Subscribes on the main thread and observes on io. */
    public static <T> FlowableTransformer<T, T> ui_io() {
        return upstream -> upstream.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io());
    }

    /** Moves the upstream work onto io and leaves delivery where it is. */
    public static <T> FlowableTransformer<T, T> switchToIo() {
        return upstream -> upstream.subscribeOn(Schedulers.io());
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
