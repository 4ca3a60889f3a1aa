/*
 * Thin wrappers over android.util.Log.i that write only while DebugConfig.enabled is set. The
 * one-argument forms log under the tag RichMob, and debug and log also write at info level.
 */
package com.wj.mobads.richmob.helper;

import android.util.Log;

import com.wj.mobads.richmob.util.DebugConfig;

/**
 * RichMob 日志: writes only when RichMobSdk.debug(true) has turned DebugConfig on.
 */
public final class RichLogger {

    public static void info(String msg) {
        if (DebugConfig.enabled) {
            Log.i("RichMob", msg);
        }
    }

    public static void debug(String msg) {
        info(msg);
    }

    public static void info(String tag, String msg) {
        if (DebugConfig.enabled) {
            Log.i(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }
}
