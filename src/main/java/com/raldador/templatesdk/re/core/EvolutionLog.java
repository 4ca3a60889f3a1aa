/*
 * Static logger gated by a global LogLevel that starts at OFF, so nothing passes until setLevel
 * raises it. Each call compares the current level with its own by enum order. error writes to
 * Android's log under a fixed tag, prefixed with the calling class's simple name.
 */
package com.raldador.templatesdk.re.core;

import android.util.Log;

import com.raldador.templatesdk.re.video.log.PLog;

public final class EvolutionLog {
    public static LogLevel level = LogLevel.OFF;

    public static String simpleName(String fullname) {
        // Keeps the text after the last match of the searched character; with no match,
        // lastIndexOf gives -1 and the whole string is kept.
        return fullname.substring(fullname.lastIndexOf(46) + 1);
    }

    public static void setLevel(LogLevel newLevel) {
        level = newLevel;
        // Any level other than OFF also turns PLog on; going back to OFF leaves PLog as it was.
        if (level.compareTo(LogLevel.OFF) != 0) {
            PLog.enabled = true;
        }
    }

    public static void error(Object msg) {
        // Levels compare by declaration order, so ERROR and every later level enable this call,
        // while OFF and FATAL drop it.
        if (level.compareTo(LogLevel.ERROR) < 0) {
            return;
        }
        try {
            // Throwing and catching a Throwable captures the stack; element 1 is the method that
            // called error.
            throw new Throwable();
        } catch (Throwable throwable) {
            if (msg == null) {
                msg = "<null>";
            }
            Log.e("YTNativeEvolution", simpleName(throwable.getStackTrace()[1].getClassName()) + ": " + msg.toString());
        }
    }

    public static void info(Object msg) {
        if (level.compareTo(LogLevel.INFO) < 0) {
            return;
        }
        try {
            throw new Throwable();
        } catch (Throwable throwable) {
            if (msg == null) {
                msg = "<null>";
            }
            simpleName(throwable.getStackTrace()[1].getClassName());
            msg.toString();
        }
    }

    public static void debug(Object msg) {
        if (level.compareTo(LogLevel.DEBUG) < 0) {
            return;
        }
        try {
            throw new Throwable();
        } catch (Throwable throwable) {
            if (msg == null) {
                msg = "<null>";
            }
            simpleName(throwable.getStackTrace()[1].getClassName());
            msg.toString();
        }
    }

    /**
     * Order matters here: the gates compare ordinals, from OFF (lowest) up to ALL, which passes
     * every gate.
     */
    public enum LogLevel {
        OFF,
        FATAL,
        ERROR,
        WARN,
        INFO,
        DEBUG,
        TRACE,
        ALL
    }
}
