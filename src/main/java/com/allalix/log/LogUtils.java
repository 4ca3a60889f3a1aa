package com.allalix.log;

/**
 * The statistics calls of the older screens: an event id alone, or an event id with its module, value and count
 * ("@" when there is none), written as event lines through EventLogger.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String eventId) {
        EventLogger.logEvent(eventId);
    }

    public static void logEvent(String eventId, String module, String value, String count) {
        EventLogger.logEvent(eventId + " " + module + " " + value + " " + count);
    }
}
