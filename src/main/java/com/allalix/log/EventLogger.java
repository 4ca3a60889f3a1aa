package com.allalix.log;

import android.util.Log;

import com.allalix.log.wrapper.LogWrapper;

/**
 * The behaviour events of the screens (a click, a page shown), written to the log as event lines.
 */
public final class EventLogger {

    public static final String TAG = "EventLogger";

    private EventLogger() {
    }

    public static void logEvent(String eventId) {
        Log.i(TAG, LogWrapper.EVENT_PREFIX + eventId);
    }

    public static void onEvent(String eventId) {
        logEvent(eventId);
    }

    public static void i(String eventId) {
        logEvent(eventId);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
