/*
 * Default payment-outcome handler that shows a short toast on success, on cancel, or with an error
 * message; subclasses may override each case.
 */
package com.allalix.pay;

import android.content.Context;
import android.widget.Toast;

import org.jetbrains.annotations.NotNull;

/**
 * 支付结果回调
 */
public class PayCallback {
    public void onSuccess(@NotNull Context context) {

        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();

    }

    public void onCancel(@NotNull Context context) {
        Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();

    }

    /**
     * The code is not used here; only the message is shown.
     */
    public void onError(@NotNull Context context, int code, @NotNull String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

    }
}
