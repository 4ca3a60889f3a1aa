/*
 * Writes network-layer error messages to the Android log when enabled, and prints exceptions'
 * stack traces. The enabled flag starts from GlobalConfigHolder's debug mode. It is read only
 * once, when the class initializes, so setDebugMode must run before Logger is first used, or
 * setEnabled must be called later.
 */
package com.allalix.network;

import android.util.Log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Logger {

    @NotNull
    public static final String tag = "YxNetwork";

    public static boolean enabled;

    @NotNull
    public static final Logger instance;

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public final void error(@NotNull String tag, @NotNull String msg) {
        tag.getClass();
        msg.getClass();
        if (enabled) {
            // Each message is prefixed with "YxNetwork : ", so with the default tag the entry
            // carries tag YxNetwork and the text "YxNetwork : msg".
            Log.e(tag, "YxNetwork : " + msg);
        }
    }

    public final void debug(@NotNull String tag, @NotNull String msg) {
        tag.getClass();
        msg.getClass();
    }

    /**
     * Unlike error, this prints whether or not logging is enabled.
     */
    public final void logException(@Nullable Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }

    }

    static {
        instance = new Logger();
        enabled = GlobalConfigHolder.instance.isDebugMode();
    }

    // Uses the default tag when bit 0 of mask is set
    public static void errorWithDefaultTag$default(Logger logger, String tag, String msg, int mask, Object marker) {
        // For example, mask 1 with tag "X" logs under "YxNetwork", while mask 0 keeps "X".
        if ((mask & 1) != 0) {
            tag = Logger.tag;
        }

        logger.error(tag, msg);
    }

    // Uses the default tag when bit 0 of mask is set
    public static void debugWithDefaultTag$default(Logger logger, String tag, String msg, int mask, Object marker) {
        if ((mask & 1) != 0) {
            tag = Logger.tag;
        }

        logger.debug(tag, msg);
    }
}
