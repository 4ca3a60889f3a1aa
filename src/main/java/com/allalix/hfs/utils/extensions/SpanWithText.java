/*
 * A leaf span that holds any object and appends its string form as plain text, with no styling.
 */
package com.allalix.hfs.utils.extensions;

import android.text.SpannableStringBuilder;

import org.jetbrains.annotations.NotNull;

public final class SpanWithText extends Span {
    @NotNull
    public final Object text;

    @NotNull
    public final Object getText() {
        return this.text;
    }

    @Override
    public void applyTo(@NotNull SpannableStringBuilder builder) {
        // toString is called at apply time, not at construction, so a mutable object shows its
        // state when build runs: a StringBuilder changed after creation shows its latest contents.
        builder.append(text.toString());
    }

    public SpanWithText(@NotNull Object text) {
        this.text = text;
    }
}
