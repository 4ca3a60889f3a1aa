/*
 * Holds a process-wide debug switch and the log tag; error messages reach Logcat only while the
 * switch is on, and trace messages are dropped.
 */
package com.allalix.push;

import android.util.Log;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class Logger {
    /**
     * Static and mutable, so setDebug on any instance changes it for every caller, including the
     * static logError.
     */
    public static boolean debug;
    public static final String TAG = "YxPush";
    public static final Logger INSTANCE = new Logger();

    public final boolean isDebug() {
        return debug;
    }

    public final void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    // Trace output is intentionally a no-op.
    @JvmStatic
    public static final void trace(@NotNull String message) {
    }

    @JvmStatic
    public static final void logError(@NotNull String message) {
        if (debug) {
            Log.e(TAG, message);
        }

    }
}
