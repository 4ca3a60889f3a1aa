package com.raldador.templatesdk.re.video.log;

import android.util.Log;

/**
 * The player's log; silent unless enabled (EvolutionLog turns it on with its own debug level).
 */
public final class PLog {
    private static final String TAG = "TVideo";
    public static boolean enabled = false;

    public static void d(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }
}
