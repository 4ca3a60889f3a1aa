/*
 * Logs through static methods, gated by the package-visible enabled flag, which is off by default.
 * log writes only to standard output, while logError and logThrowable also write to Android's
 * error log.
 */
package com.allalix.fudao.palette.v4_newui;

import android.util.Log;

public class Logger {
    private static final String TAG = "Palette_new";
    static boolean enabled = false;

    public static void log(String msg) {
        if (enabled) {
            System.out.println(TAG + ":" + msg);
        }
    }

    public static void logError(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
            System.out.println(TAG + ":" + msg);
        }
    }

    public static void logThrowable(Throwable throwable) {
        if (enabled) {
            Log.e(TAG, "", throwable);
            System.out.println(TAG + ":" + throwable.toString());
        }
    }
}
