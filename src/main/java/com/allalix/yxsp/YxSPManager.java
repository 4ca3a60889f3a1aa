package com.allalix.yxsp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens {@link YxSP} stores by file name. Each call remembers the application context, which the
 * no-argument {@link YxSP#YxSP()} uses for the default store.
 */
public final class YxSPManager {

    public static final String DEFAULT_NAME = "defaultsharepreference";

    private static Context appContext;

    private YxSPManager() {
    }

    public static YxSP getYxSP(Context context, String name, int mode) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (YxSPManager.class) {
            appContext = app;
        }
        return new YxSP(app.getSharedPreferences(name, mode));
    }

    public static YxSP getSP(Context context, String name, int mode) {
        return getYxSP(context, name, mode);
    }

    public static YxSP getSharedPreferences(Context context, String name, int mode) {
        return getYxSP(context, name, mode);
    }

    public static YxSP use(Context context, String name, int mode) {
        return getYxSP(context, name, mode);
    }

    static synchronized SharedPreferences defaultPreferences() {
        if (appContext == null) {
            throw new IllegalStateException("YxSPManager has not been given a context yet");
        }
        return appContext.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
    }
}
