/*
 * Entry point of the DSL: runs init on a root node with no span, then builds it.
 */
package com.allalix.fudaoview.weight.span

fun buildSpan(init: SpanWithChildren.() -> Unit): CharSequence = SpanWithChildren().apply(init).build()
