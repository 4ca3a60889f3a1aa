package com.allalix.ui;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds styled text piece by piece: a pushed span covers what is appended until it is popped.
 */
public class Truss {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    private final Deque<Object[]> stack = new ArrayDeque<>();

    public Truss append(CharSequence text) {
        builder.append(text == null ? "" : text);
        return this;
    }

    public Truss pushSpan(Object span) {
        stack.push(new Object[]{span, builder.length()});
        return this;
    }

    public Truss popSpan() {
        Object[] open = stack.pop();
        builder.setSpan(open[0], (Integer) open[1], builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * The text built so far; spans still open are closed at its end.
     */
    public CharSequence build() {
        while (!stack.isEmpty()) {
            popSpan();
        }
        return builder;
    }
}
