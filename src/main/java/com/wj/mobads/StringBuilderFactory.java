/*
 * Returns a new StringBuilder already holding the given text, for chained appends.
 */
package com.wj.mobads;

public final class StringBuilderFactory {
    public static StringBuilder newBuilder(final String text) {
        return new StringBuilder().append(text);
    }
}
