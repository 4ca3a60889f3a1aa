/*
 * Shows toasts from any thread: the post methods run the display at once on the main thread and
 * otherwise post it to the main looper. The show shortcuts only fix gravity and duration. A
 * gravity of -1 keeps the system position, and any other value centres the toast. On API 25 and
 * below, reflection swaps the toast's internal handler for a ToastHandlerProxy, so an exception
 * thrown while that handler runs is swallowed.
 */
package com.allalix.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.lang.reflect.Field;

/**
 * 此类是用来处理调用Android系统Token机制异常的bug的
 *
 */
public class ToastUtils {

    public static boolean isMainThread() {
        // Compares the current thread's looper with the main one; a thread without a looper gives
        // null and so counts as background.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postShowRes(final Context context, @StringRes final int resId,
                                   final int gravity, final int duration) {
        if (isMainThread()) {
            showResToast(context, resId, gravity, duration);
        } else {
            // A new Handler on the main looper is created per call; the captured arguments are
            // used when the runnable runs there, so a null context is only checked at that point.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showResToast(context, resId, gravity, duration);
                }
            });
        }
    }

    public static void postShowText(final Context context, final String text,
                                    final int gravity, final int duration) {
        if (isMainThread()) {
            showTextToast(context, text, gravity, duration);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showTextToast(context, text, gravity, duration);
                }
            });
        }
    }

    public static void showLongRes(Context context, @StringRes int resId) {
        postShowRes(context, resId, -1, Toast.LENGTH_LONG);
    }

    public static void showLongText(Context context, String text) {
        postShowText(context, text, -1, Toast.LENGTH_LONG);
    }

    public static void showCenteredLongRes(Context context, @StringRes int resId) {
        postShowRes(context, resId, Gravity.CENTER, Toast.LENGTH_LONG);
    }

    public static void showCenteredLongText(Context context, String text) {
        postShowText(context, text, Gravity.CENTER, Toast.LENGTH_LONG);
    }

    public static void showShortRes(Context context, @StringRes int resId) {
        postShowRes(context, resId, -1, Toast.LENGTH_SHORT);
    }

    public static void showShortText(Context context, String text) {
        postShowText(context, text, -1, Toast.LENGTH_SHORT);
    }


    public static void showCenteredShortRes(Context context, @StringRes int resId) {
        postShowRes(context, resId, Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    public static void showCenteredShortText(Context context, String text) {
        postShowText(context, text, Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    // gravity 为 -1 时使用系统默认位置
    private static void showResToast(Context context, @StringRes int resId, int gravity, int duration) {
        if (context == null) return;
        Toast toast = Toast.makeText(context, resId, duration);
        if (gravity != -1) {
            // Any gravity other than -1 centres the toast with no offset, whatever value was
            // passed.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (Build.VERSION.SDK_INT <= 25) {
            // Any failure of the reflective lookup, such as a missing field, is ignored and the
            // toast is shown as is.
            try {
                Field field = Toast.class.getDeclaredField("mTN");
                field.setAccessible(true);
                Object tn = field.get(toast);
                field = tn.getClass().getDeclaredField("mHandler");
                field.setAccessible(true);
                // The existing handler becomes the proxy's target, so messages still reach it and
                // only what it throws is dropped.
                field.set(tn, new ToastHandlerProxy((Handler) field.get(tn)));
            } catch (Throwable ignored) {
            }
        }
        toast.show();
    }

    private static void showTextToast(Context context, String text, int gravity, int duration) {
        if (context == null) return;
        // Same steps as showResToast, with the text given directly instead of a string resource.
        Toast toast = Toast.makeText(context, text, duration);
        if (gravity != -1) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (Build.VERSION.SDK_INT <= 25) {
            try {
                Field field = Toast.class.getDeclaredField("mTN");
                field.setAccessible(true);
                Object tn = field.get(toast);
                field = tn.getClass().getDeclaredField("mHandler");
                field.setAccessible(true);
                field.set(tn, new ToastHandlerProxy((Handler) field.get(tn)));
            } catch (Throwable ignored) {
            }
        }
        toast.show();
    }
}
