/*
 * Provides static logging helpers over android.util.Log that tag each message with the calling
 * method and line. Each warn, error and wtf call first captures a stack trace and hands it to
 * recordCaller, which stores the caller's file, method and line in shared static fields.
 * callerPrefix then reads those fields, so recordCaller must run first. Error and wtf text reaches
 * Log with that prefix, and can be formatted by formatMessage, which expands String[] arguments
 * with joinArray and adds the thread id.
 */
package com.allalix.scan.util;

import android.util.Log;

public class LogUtils {

    public static final int LOG_LEVEL = Log.WARN;

    /**
     * Written by recordCaller on every warn, error and wtf call, and read by callerPrefix and by
     * the overloads that use the file name as the tag; the values always belong to the most recent
     * call.
     */
    public static String callerFileName;
    public static String callerMethodName;
    public static int callerLineNumber;

    public static final boolean DEBUG = false;

    // Verbose, info and debug messages are below LOG_LEVEL and are dropped.
    public static void logVerbose(String message, Throwable throwable) {
    }

    public static void logVerbose(String tag, String message) {
    }

    public static void logVerbose(String message, Object... args) {
    }

    public static void logVerbose(String message) {
    }

    public static void logVerbose(String tag, String message, Throwable throwable) {
    }

    public static void logVerbose(String tag, String message, Object... args) {
    }

    public static void logInfo(String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logInfo(String message, Object... args) {
    }

    public static void logInfo(String message, Throwable throwable) {
    }

    public static void logInfo(String tag, String message, Throwable throwable) {
    }

    public static void logInfo(String tag, String message, Object... args) {
    }

    public static void logDebug(String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logDebug(String tag, String message, Object... args) {
    }

    public static void logDebug(String message, Object... args) {
    }

    public static void logDebug(String message, Throwable throwable) {
    }

    public static void logDebug(String tag, String message, Throwable throwable) {
    }

    // Warnings only record the caller; nothing is written to the log.
    public static void logWarn(String message) {
        // A fresh Throwable's trace has this method at index 0, so index 1, which recordCaller
        // reads, is the code that called logWarn.
        recordCaller(new Throwable().getStackTrace());

        callerPrefix();
    }

    public static void logWarn(String tag, String message) {
        recordCaller(new Throwable().getStackTrace());

        callerPrefix();
    }

    public static void logWarn(String tag, String message, Throwable throwable) {
        // Here the frames come from the passed throwable, so the recorded location is that trace's
        // second frame; a trace with fewer than two frames makes recordCaller throw
        // ArrayIndexOutOfBoundsException.
        recordCaller(throwable.getStackTrace());

        callerPrefix();
    }

    public static void logWarn(String tag, String message, Object... args) {
        recordCaller(new Throwable().getStackTrace());

        callerPrefix();
        // The formatted text is discarded, but formatting still runs, so a format string that
        // doesn't fit its arguments throws here as it would in logError.
        formatMessage(message, args);
    }

    public static void logWarn(String message, Throwable throwable) {
        recordCaller(throwable.getStackTrace());

        callerPrefix();
    }

    public static void logWarn(String message, Object... args) {
        recordCaller(new Throwable().getStackTrace());

        callerPrefix();
        formatMessage(message, args);
    }

    public static void logError(String message, Throwable throwable) {
        recordCaller(throwable.getStackTrace());

        // The tag is the caller's source file name, for example MainActivity.java, and the message
        // starts with the [method|line] prefix.
        Log.e(callerFileName, callerPrefix() + message, throwable);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        recordCaller(throwable.getStackTrace());

        Log.e(tag, callerPrefix() + message, throwable);
    }

    public static void logError(String message) {
        recordCaller(new Throwable().getStackTrace());

        Log.e(callerFileName, callerPrefix() + message);
    }

    public static void logError(String tag, String message) {
        recordCaller(new Throwable().getStackTrace());

        Log.e(tag, callerPrefix() + message);
    }

    public static void logError(String message, Object... args) {
        recordCaller(new Throwable().getStackTrace());

        Log.e(callerFileName, callerPrefix() + formatMessage(message, args));
    }

    public static void logError(String tag, String message, Object... args) {
        recordCaller(new Throwable().getStackTrace());

        Log.e(tag, callerPrefix() + formatMessage(message, args));
    }

    public static void logWtf(String message, Throwable throwable) {
        recordCaller(throwable.getStackTrace());

        Log.wtf(callerFileName, callerPrefix() + message, throwable);
    }

    public static void logWtf(String tag, String message, Throwable throwable) {
        recordCaller(throwable.getStackTrace());

        Log.wtf(tag, callerPrefix() + message, throwable);
    }

    public static void logWtf(String message) {
        recordCaller(new Throwable().getStackTrace());

        Log.wtf(callerFileName, callerPrefix() + message);
    }

    public static void logWtf(String tag, String message) {
        recordCaller(new Throwable().getStackTrace());

        Log.wtf(tag, callerPrefix() + message);
    }

    public static void logWtf(String message, Object... args) {
        recordCaller(new Throwable().getStackTrace());

        Log.wtf(callerFileName, callerPrefix() + formatMessage(message, args));
    }

    public static void logWtf(String tag, String message, Object... args) {
        recordCaller(new Throwable().getStackTrace());

        Log.wtf(tag, callerPrefix() + formatMessage(message, args));
    }

    /**
     * Reads only index 1 of the given trace and overwrites the shared caller fields with it.
     */
    public static void recordCaller(StackTraceElement[] stacktrace) {
        callerFileName = stacktrace[1].getFileName();
        callerMethodName = stacktrace[1].getMethodName();
        callerLineNumber = stacktrace[1].getLineNumber();
    }

    public static String callerPrefix() {
        return '[' + callerMethodName + '|' + callerLineNumber + "] ";
    }

    public static boolean isLoggable() {
        return false;
    }

    /**
     * Replaces each String[] argument inside the args array itself with its joined text before
     * String.format, so %s prints the elements rather than the array identity, then prefixes the
     * current thread id. For example formatMessage("%s=%s", "k", new String[]{"a", "b"}) on thread
     * 1 yields "[1] k=[a, b]".
     */
    public static String formatMessage(String message, Object... args) {
        for (int index = 0; index < args.length; index++) {
            if (args[index] instanceof String[]) {
                String[] stringArray = (String[]) args[index];
                args[index] = joinArray(stringArray);
            }
        }


        String message2Print = String.format(message, args);
        message2Print = "[" + Thread.currentThread().getId() + "] " + message2Print;

        return message2Print;
    }

    /**
     * {"a", "b", "c"} gives "[a, b, c]"; the last element is appended after the loop so no
     * separator trails it, and null elements print as null.
     */
    public static String joinArray(String[] array) {
        if (array.length == 0) {
            return "[]";
        }

        StringBuilder output = new StringBuilder("[");
        for (int index = 0; index < array.length - 1; index++) {
            output.append(array[index]);
            output.append(", ");
        }

        output.append(array[array.length - 1]);
        output.append("]");

        return output.toString();
    }

}
