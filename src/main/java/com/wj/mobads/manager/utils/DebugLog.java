package com.wj.mobads.manager.utils;

import android.util.Log;

import com.wj.mobads.manager.AdManager;

public final class DebugLog {

    /**
     * Writes only when AdManager debug is on, at error level under the tag WJAds-log.
     */
    public static void logDebug(final String message) {
        if (AdManager.getInstance().debug) {
            Log.e("WJAds-log", message);
        }
    }

    // Reads the configured log level but writes nothing
    public static void logInfo(final String message) {
        if (AdManager.getInstance().debug) {
            int logLevel = AdManager.getInstance().config.logLevel;
        }
    }

    // Reads the configured log level but writes nothing
    public static void logWarning(final String message) {
        if (AdManager.getInstance().debug) {
            int logLevel = AdManager.getInstance().config.logLevel;
        }
    }

    // Reads the configured log level but writes nothing
    public static void logError(final String message) {
        if (AdManager.getInstance().debug) {
            int logLevel = AdManager.getInstance().config.logLevel;
        }
    }

    /**
     * Uses the same debug gate as logDebug, but with the caller's tag.
     */
    public static void logWithTag(final String tag, final String message) {
        if (!AdManager.getInstance().debug) {
            return;
        }
        Log.e(tag, message);
    }
}
