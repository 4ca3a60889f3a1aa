/*
 * Sends debug and error text, or an exception's stack trace, to Android's log under one tag and
 * also to standard output. Nothing is printed while the package-visible enabled flag is false,
 * which is its default value.
 */
package com.allalix.fudao.palette;

import android.util.Log;

public class Logger {
    private static final String TAG = "Palette";
    static boolean enabled;

    public static void debug(String str) {
        if (enabled) {
            Log.d(TAG, str);
            System.out.println(TAG + ":" + str);
        }
    }

    public static void error(String str) {
        if (enabled) {
            Log.e(TAG, str);
            System.out.println(TAG + ":" + str);
        }
    }

    public static void logException(Throwable th) {
        if (enabled) {
            Log.e(TAG, "", th);
            System.out.println(TAG + ":" + th.toString());
        }
    }

}
