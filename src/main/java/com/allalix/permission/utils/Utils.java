/*
 * Argument and thread checks used by Granter. A null object is passed to ThrowHelper.fail, a null
 * or empty array is passed as a message to ToastHelper.show, and a call made off the main looper
 * throws IllegalThreadStateException.
 */
package com.allalix.permission.utils;

import android.os.Looper;

import unnamed.ToastHelper;
import unnamed.ThrowHelper;

public class Utils {

    public static void checkNotNull(Object o, String message) {
        if (o == null) {
            ThrowHelper.fail(message);
        }
    }

    public static void checkNotEmpty(String[] array, String message) {
        if (array == null || array.length == 0) {
            ToastHelper.show(message);
        }
    }

    public static void checkMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalThreadStateException(message);
        }
    }

}
