package com.allalix.yxrequest;

import android.text.TextUtils;

import com.allalix.network.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import unnamed.ToastHelper;

/**
 * Lets only successful results (code 0) through to the subscriber; a failed one shows its message
 * as a toast and goes no further. The variants taking a flag also move the call to io and deliver
 * on the main thread when the flag is true.
 */
public class YxResultChecker {

    public static <T extends YxHttpResult> FlowableTransformer<T, T> checkResult() {
        return upstream -> upstream.filter(result -> {
            if (result.getCode() == 0) {
                return true;
            }
            if (!TextUtils.isEmpty(result.getMsg())) {
                ToastHelper.show(result.getMsg());
            }
            return false;
        });
    }

    public static <T extends YxHttpResult> FlowableTransformer<T, T> checkResultWith(boolean switchThread) {
        return upstream -> {
            Flowable<T> checked = upstream.compose(YxResultChecker.<T>checkResult());
            return switchThread ? checked.compose(YxSchedulers.<T>ioToMain()) : checked;
        };
    }

    public static <T extends YxHttpResult> FlowableTransformer<T, T> checkResultWithFlag(boolean switchThread) {
        return checkResultWith(switchThread);
    }

    public static <T extends YxHttpResult> FlowableTransformer<T, T> transformer(boolean switchThread) {
        return checkResultWith(switchThread);
    }

    /** Checks and switches threads. */
    public static <T extends YxHttpResult> FlowableTransformer<T, T> transformer() {
        return checkResultWith(true);
    }

    public static <T extends YxHttpResult> FlowableTransformer<T, T> defaultTransformer() {
        return checkResultWith(true);
    }

    public static <T extends YxHttpResult> FlowableTransformer<T, T> check() {
        return checkResult();
    }
}
