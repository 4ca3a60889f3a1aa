/*
 * Wraps a Handler, passing each message to it and discarding anything it throws, so the failure
 * does not reach the looper.
 */
package com.allalix.utils;

import android.os.Handler;
import android.os.Message;

public class ToastHandlerProxy extends Handler {
    Handler target;

    public ToastHandlerProxy(Handler handler) {
        this.target = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            target.handleMessage(msg);
        } catch (Throwable ignored) {
        }
    }
}
