/*
 * A Glide target that requests a bitmap at the span's own width and height and hands the loaded
 * bitmap to that span.
 */
package com.allalix.latex;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LatexSpanTarget extends SimpleTarget<Bitmap> {

    public final LatexImageSpan span;

    public LatexSpanTarget(@NotNull LatexImageSpan span) {
        // The size is read once here, so later changes to the span's dimensions do not affect this
        // request.
        super(span.getSpanWidth(), span.getSpanHeight());
        this.span = span;
    }

    @Override
    public void onResourceReady(@NotNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        span.setBitmap(resource);
    }
}
