/*
 * Uses reflection on the runtime's finalizer watchdog daemon to report whether it runs and, below
 * API 28, to stop it once per process; every reflective failure is ignored.
 */
package com.allalix.utils;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过反射停用 java.lang.Daemons$FinalizerWatchdogDaemon，仅在 API 28 以下生效
 */
public class WatchDogKiller {

    private static final String TAG = "WatchDogKiller";
    private static boolean applied = false;

    public static boolean isFinalizerWatchdogRunning() {
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object instance = field.get(null);
            Method method = clazz.getSuperclass().getDeclaredMethod("isRunning");
            method.setAccessible(true);
            return (boolean) method.invoke(instance);
        }catch (Exception e){
        }
        // Reached on any reflective failure, so false can also mean the members could not be
        // found.
        return false;
    }

    public static synchronized void disableFinalizerWatchdog() {
        if (Build.VERSION.SDK_INT >= 28){return;}
        // The flag is set before the attempt, so a failed attempt is not retried; synchronized
        // keeps two callers from both passing this check.
        if (applied) {return;}else {applied = true;}

        try{
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object instance = field.get(null);
            try {
                // First clears the daemon's thread field; if that throws, it falls back to
                // invoking the stop method.
                field = clazz.getSuperclass().getDeclaredField("thread");
                field.setAccessible(true);
                field.set(instance, null);
            } catch (Throwable e) {
                Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                method.setAccessible(true);
                method.invoke(instance);
            }
        } catch (Throwable throwable) {
        }
    }
}
