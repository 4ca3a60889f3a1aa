package com.raldador.templatesdk.ad.impl;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: at once when already there, else posted to it.
 */
public final class UiDispatcher {
    private static final UiDispatcher INSTANCE = new UiDispatcher();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UiDispatcher getInstance() {
        return INSTANCE;
    }

    public static UiDispatcher get() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
