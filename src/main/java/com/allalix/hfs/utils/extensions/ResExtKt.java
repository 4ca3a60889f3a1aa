/*
 * Reads theme attributes, colors, dimensions and drawables from Android resources. Each View and
 * Fragment variant gets a Context, from the view or from requireContext, and calls the Context
 * version, so the same theme rules apply. Fragment variants throw if the fragment is not attached.
 */
package com.allalix.hfs.utils.extensions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 适用于资源读取的Kotlin Extension函数.
 */
public final class ResExtKt {
    public static final <T> T readAttr(@NotNull Context context, @AttrRes int attr, @NotNull Function1<? super TypedArray,? extends T> block) {
        // A one-element attribute array resolved against the context's theme, so the block reads
        // the value at index 0.
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        T result = block.invoke(array);
        // The array is recycled after the block runs, so the block must return plain values and
        // not keep the TypedArray or read it later.
        array.recycle();
        return (T) ( result);
    }
    
    public static final <T> T readViewAttr(@NotNull View view, @AttrRes int attr, @NotNull Function1<? super TypedArray,? extends T> block) {
        Context context = view.getContext();
        return (T)(readAttr(context, attr, block));
    }
    
    public static final <T> T readFragmentAttr(@NotNull Fragment fragment, @AttrRes int attr, @NotNull Function1<? super TypedArray,? extends T> block) {
        Context context = fragment.requireContext();
        return (T)(readAttr(context, attr, block));
    }
    
    public static final int resolveColor(@NotNull Context context, @ColorRes int colorRes) {
        // Passing the theme lets colors that refer to theme attributes resolve for this context.
        return ResourcesCompat.getColor(context.getResources(), colorRes, context.getTheme());
    }
    
    public static final int resolveViewColor(@NotNull View view, @ColorRes int colorRes) {
        Context context = view.getContext();
        return resolveColor(context, colorRes);
    }
    
    public static final int resolveFragmentColor(@NotNull Fragment fragment, @ColorRes int colorRes) {
        Context context = fragment.requireContext();
        return resolveColor(context, colorRes);
    }
    
    public static final float resolveDimen(@NotNull Context context, @DimenRes int dimenRes) {
        // getDimension returns pixels already scaled for density, as a float: 16dp at density 2.0
        // gives 32.0.
        return context.getResources().getDimension(dimenRes);
    }
    
    public static final float resolveViewDimen(@NotNull View view, @DimenRes int dimenRes) {
        Context context = view.getContext();
        return resolveDimen(context, dimenRes);
    }
    
    public static final float resolveFragmentDimen(@NotNull Fragment fragment, @DimenRes int dimenRes) {
        Context context = fragment.requireContext();
        return resolveDimen(context, dimenRes);
    }

    @Nullable
    public static final Drawable resolveDrawable(@NotNull Context context, @DrawableRes int drawableRes) {
        // May return null, so each caller decides how to handle a missing drawable.
        return ResourcesCompat.getDrawable(context.getResources(), drawableRes, context.getTheme());
    }

    @NotNull
    public static final Drawable resolveViewDrawable(@NotNull View view, @DrawableRes int drawableRes) {
        Context context = view.getContext();
        Drawable drawable = resolveDrawable(context, drawableRes);
        // The View variant turns a missing drawable into a NullPointerException so it can promise
        // a non-null result.
        if (drawable == null) {
            throw new NullPointerException();
        }

        return drawable;
    }
    
    @Nullable
    public static final Drawable resolveFragmentDrawable(@NotNull Fragment fragment, @DrawableRes int drawableRes) {
        Context context = fragment.requireContext();
        // Unlike the View variant, this passes a null drawable through to the caller.
        return resolveDrawable(context, drawableRes);
    }
}
