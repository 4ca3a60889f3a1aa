/*
 * Shows toasts through ToastCompat, short or long and either at the default position or centred.
 * Every public method forwards to one of two makeToast overloads, one taking a string resource id
 * and one taking text, passing -1 or Gravity.CENTER as the gravity.
 */
package com.allalix.scan.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

import me.drakeet.support.toast.ToastCompat;

public class ToastUtils {


    /**
     * 显示底部长提示信息.
     */
    public static void showLongToast(Context context, @StringRes int text) {
        makeToast(context, text, -1, Toast.LENGTH_LONG);
    }

    /**
     * 显示底部长提示信息.
     */
    public static void showLongToast(Context context, String text) {
        makeToast(context, text, -1, Toast.LENGTH_LONG);
    }

    /**
     * 显示居中的长提示信息.
     */
    public static void showCenterLongToast(Context context, @StringRes int text) {
        makeToast(context, text, Gravity.CENTER, Toast.LENGTH_LONG);
    }

    /**
     * 显示居中的长提示信息.
     */
    public static void showCenterLongToast(Context context, String text) {
        makeToast(context, text, Gravity.CENTER, Toast.LENGTH_LONG);
    }

    /**
     * 显示底部的提示信息.
     */
    public static void showShortToast(Context context, @StringRes int text) {
        makeToast(context, text, -1, Toast.LENGTH_SHORT);
    }

    /**
     * 显示底部的提示信息.
     */
    public static void showShortToast(Context context, String text) {
        makeToast(context, text, -1, Toast.LENGTH_SHORT);
    }

    /**
     * 显示居中的信息.
     */
    public static void showCenterShortToast(Context context, @StringRes int text) {
        makeToast(context, text, Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    /**
     * 显示居中的信息.
     */
    public static void showCenterShortToast(Context context, String text) {
        makeToast(context, text, Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    /**
     * A gravity of -1 keeps the toast's default position; any other value centres it, because the
     * passed value itself is never applied, so Gravity.TOP would also end up centred.
     */
    public static void makeToast(Context context,@StringRes int text, int gravity, int length) {
        Toast toast = ToastCompat.makeText(context, text, length);
        if (gravity != -1) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /**
     * 显示Toast.
     */
    public static void makeToast(Context context, String msg, int gravity, int length) {
        // length is Toast.LENGTH_SHORT or Toast.LENGTH_LONG in every call from the helpers above;
        // the same -1 rule for gravity applies here.
        ToastCompat toast = ToastCompat.makeText(context, msg, length);
        if (gravity != -1) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

}
