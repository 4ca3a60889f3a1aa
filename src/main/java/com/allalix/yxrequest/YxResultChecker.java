/*
 * Adds a filter step to Flowable streams of server results. A result whose code is 0 passes on
 * unchanged. Any other result is dropped rather than turned into an error, and its message may
 * first be shown as a toast. Every other method here delegates to checkResult with either a fixed
 * flag or the flag it was given.
 */
package com.allalix.yxrequest;

import android.text.TextUtils;

import com.allalix.network.YxHttpResult;

import io.reactivex.FlowableTransformer;

import unnamed.ToastHelper;

/**
 * Lets only successful results (code 0) through to the subscriber; a failed one goes no further.
 * With showMessage (the default) its message is shown as a toast.
 */
public class YxResultChecker {

    /**
     * Apply with compose(). A failed result does not end the stream with onError; it is simply
     * filtered out. A request that yields one result then completes with no onNext, so the
     * subscriber never runs.
     */
    public static <T extends YxHttpResult> FlowableTransformer<T, T> checkResult(boolean showMessage) {
        return upstream -> upstream.filter(result -> {
            if (result.getCode() == 0) {
                return true;
            }
            // No toast is shown for a null or empty message, even when showMessage is true.
            if (showMessage && !TextUtils.isEmpty(result.getMsg())) {
                ToastHelper.show(result.getMsg());
            }
            return false;
        });
    }

    /**
     * This and the aliases below differ only in name; the no-argument forms always pass true.
     */
    public static <T extends YxHttpResult> FlowableTransformer<T, T> checkResult() {
        return checkResult(true);
    }

    public static <T extends YxHttpResult> FlowableTransformer<T, T> checkResultWith(boolean showMessage) {
        return checkResult(showMessage);
    }

    public static <T extends YxHttpResult> FlowableTransformer<T, T> checkResultWithFlag(boolean showMessage) {
        return checkResult(showMessage);
    }

    public static <T extends YxHttpResult> FlowableTransformer<T, T> transformer(boolean showMessage) {
        return checkResult(showMessage);
    }

    public static <T extends YxHttpResult> FlowableTransformer<T, T> transformer() {
        return checkResult(true);
    }

    public static <T extends YxHttpResult> FlowableTransformer<T, T> defaultTransformer() {
        return checkResult(true);
    }

    public static <T extends YxHttpResult> FlowableTransformer<T, T> check(boolean showMessage) {
        return checkResult(showMessage);
    }

    public static <T extends YxHttpResult> FlowableTransformer<T, T> check() {
        return checkResult(true);
    }
}
