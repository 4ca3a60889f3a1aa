/*
 * Converts dp values to pixels by multiplying them by the display density from a Context's
 * resources. The View and Fragment variants only obtain a Context and then call the Context
 * versions, so every dp result comes from the same formula. The scale helpers use integer
 * arithmetic against screen sizes read through ContextExtKt.
 */
package com.allalix.hfs.utils.extensions;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.allalix.utils.extensions.ContextExtKt;

import org.jetbrains.annotations.NotNull;

/**
 * 与DP/PX相关的Kotlin Extension函数.
 */
public final class DimensionExtKt {
    public static final float dpToPx(@NotNull Context context, float dp) {
        // The result is not rounded: 8dp at density 2.0 gives 16.0f pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }
    
    public static final float intDpToPx(@NotNull Context context, int dp) {
        // The int dp is widened to float before the multiplication, so the fraction survives: 3dp
        // at density 1.5 gives 4.5f.
        return dp * context.getResources().getDisplayMetrics().density;
    }
    
    public static final float viewDpToPx(@NotNull View view, float dp) {
        Context context = view.getContext();
        return dpToPx(context, dp);
    }
    
    public static final float viewIntDpToPx(@NotNull View view, int dp) {
        Context context = view.getContext();
        return intDpToPx(context, dp);
    }
    
    public static final float fragmentDpToPx(@NotNull Fragment fragment, int dp) {
        // requireContext throws IllegalStateException if the fragment is not attached, so call
        // this only while the fragment has a host.
        Context context = fragment.requireContext();
        return intDpToPx(context, dp);
    }
    
    public static final int scaleByWidth(@NotNull Context context, int value) {
        return ContextExtKt.getScreenHeight(context) * value / 768;
    }
    
    public static final int fragmentScaleByWidth(@NotNull Fragment fragment, int value) {
        Context context = fragment.requireContext();
        return scaleByWidth(context, value);
    }
    
    public static final int scaleByHeight(@NotNull Context context, int value) {
        return ContextExtKt.getScreenWidth(context) * value / 1024;
    }
    
    public static final int fragmentScaleByHeight(@NotNull Fragment fragment, int value) {
        Context context = fragment.requireContext();
        return scaleByHeight(context, value);
    }
}
