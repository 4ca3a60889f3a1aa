/*
 * Gates Android's Log and standard output behind the package-level enabled flag, which starts
 * false. While it is on, each method writes its message tagged Palette to both.
 */
package com.allalix.fudao.palette.v1;

import android.util.Log;

/**
 * Logger class for Log or print to console
 */
public class Logger {

    /**
     * Package-private and false by default, so nothing is logged until code in this package turns
     * it on.
     */
    static boolean enabled;

    private static final String TAG = "Palette";

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, message);
            System.out.println("Palette:" + message);
        }

    }

    public static void error(String message) {
        if (enabled) {
            Log.e(TAG, message);
            System.out.println("Palette:" + message);
        }
    }

    public static void exception(Throwable throwable) {
        if (enabled) {
            // Log receives an empty message plus the throwable, so its stack trace is kept, while
            // standard output gets only toString().
            Log.e(TAG, "", throwable);
            System.out.println("Palette:" + throwable.toString());
        }
    }
}
