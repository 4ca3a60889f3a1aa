/*
 * Entry point for building text: the block fills a fresh SpanWithChildren, and its build result is
 * returned as a CharSequence.
 */
package com.allalix.hfs.utils.extensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class SpanExtKt {
    @NotNull
    public static final CharSequence buildSpan(@NotNull Function1<? super SpanWithChildren,Unit> block) {
        SpanWithChildren spanWithChildren = new SpanWithChildren();
        block.invoke(spanWithChildren);
        return spanWithChildren.build();
    }
}
