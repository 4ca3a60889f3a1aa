/*
 * Writes tagged log lines only when the enabled flag is set. Plain logs go only to standard
 * output, while errors and exceptions also go to Android's error log.
 */
package com.allalix.fudao.palette.v4;

import android.util.Log;

public class Logger {

    private static final String TAG = "Palette";

    /**
     * Defaults to false, so nothing is logged until code in this package sets it.
     */
    static boolean enabled;

    public static void log(String content) {
        if (enabled) {
            System.out.println(TAG + ":" + content);
        }

    }


    public static void logError(String content) {
        if (enabled) {
            Log.e(TAG, content);
            System.out.println(TAG + ":" + content);
        }

    }

    public static void logException(Throwable t) {
        if (enabled) {
            Log.e(TAG, "", t);
            System.out.println(TAG + ":" + t.toString());
        }

    }
}
