package com.wj.mobads.util;

import android.content.Context;
import android.util.Log;

import com.wj.mobads.AdInitConfig;
import com.wj.mobads.AdReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an uncaught exception to the WJ server's app error log, then hands it to the handler that
 * was in place before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance;

    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            JSONObject body = new JSONObject();
            body.put("appId", AdInitConfig.getAppId());
            body.put("thread", thread.getName());
            body.put("error", Log.getStackTraceString(throwable));
            AdReporter.post(AdInitConfig.URL_APP_ERROR, body);
        } catch (JSONException ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
