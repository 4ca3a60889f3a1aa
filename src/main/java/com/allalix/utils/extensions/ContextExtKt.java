/*
 * Static helpers that use the context's display metrics to convert between dp, sp and pixels and
 * to report the screen size, plus lookups of the running package's version info. Every unit
 * conversion reads the same Resources display metrics. dpToPx and pxToDp both go through
 * getDensity, so they are inverse apart from truncation. The version lookups do not catch
 * NameNotFoundException and pass it on to the caller.
 */
package com.allalix.utils.extensions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.jetbrains.annotations.NotNull;

public final class ContextExtKt {
    public static final int dpToPx(@NotNull Context context, float dp) {
        // The cast truncates toward zero instead of rounding. At density 2.75, 1.5dp gives 4.125
        // and returns 4.
        return (int) (getDensity(context) * dp);
    }

    public static final float getDensity(@NotNull Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics.density;
    }

    @NotNull
    public static final DisplayMetrics getDisplayMetrics2(@NotNull Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics;
    }

    public static final int getScreenHeight(@NotNull Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static final int getScreenWidth(@NotNull Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static final float pxToDp(@NotNull Context context, int px) {
        // Plain division with no rounding. At density 3.0, 10px gives about 3.333dp.
        return px / getDensity(context);
    }

    public static final int spToPx(@NotNull Context context, float sp) {
        Resources resources = context.getResources();
        // COMPLEX_UNIT_SP applies the user's font scale as well as
        // density. The result is truncated like dpToPx.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }

    //无异常捕获
    public static final int getVersionCode(@NotNull Context context) throws PackageManager.NameNotFoundException {
        // Flag 0 requests no optional package fields, and only the version fields are read from
        // the result.
        PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return packInfo.versionCode;
    }

    //无异常捕获
    @NotNull
    public static final String getVersionName(@NotNull Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        String versionName = packInfo.versionName;
        // A null versionName becomes "" so the @NotNull return contract holds.
        return versionName != null ? versionName : "";
    }
}
