/*
 * A text span that holds one Latex object and, when the span is tapped, passes that object to the
 * listener.
 */
package com.allalix.latex;

import android.text.style.ClickableSpan;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class LatexClickableSpan extends ClickableSpan {

    public final LatexClickListener listener;
    public final Latex latex;

    public LatexClickableSpan(@NotNull LatexClickListener listener, @NotNull Latex latex) {
        super();
        this.listener = listener;
        this.latex = latex;
    }

    @Override
    public void onClick(@NotNull View widget) {
        listener.onLatexClick(this.latex);
    }
}
