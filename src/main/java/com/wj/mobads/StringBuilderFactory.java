package com.wj.mobads;

public final class StringBuilderFactory {
    public static StringBuilder newBuilder(final String s) {
        return new StringBuilder().append(s);
    }
}
