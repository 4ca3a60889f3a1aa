package com.wj.mobads.manager.utils;

/**
 * The adapters' log, through DebugLog (written only in debug mode).
 */
public final class LogUtil {

    public static void debug(String msg) {
        DebugLog.logDebug(msg);
    }

    public static void info(String msg) {
        DebugLog.logInfo(msg);
    }

    public static void error(String msg) {
        DebugLog.logError(msg);
    }
}
