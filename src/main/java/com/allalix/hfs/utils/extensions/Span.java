/*
 * Base for composable pieces of styled text: each subclass appends its own content to a shared
 * SpannableStringBuilder, and build collects the result starting from empty.
 */
package com.allalix.hfs.utils.extensions;

import android.text.SpannableStringBuilder;

import org.jetbrains.annotations.NotNull;

public abstract class Span {
    // Appends this span's content to the given builder.
    public abstract void applyTo(@NotNull SpannableStringBuilder builder);

    @NotNull
    public final SpannableStringBuilder build() {
        // A fresh builder on each call, so repeated build calls give independent results and do
        // not add output twice.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        applyTo(builder);
        return builder;
    }


}
