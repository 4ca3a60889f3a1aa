/*
 * Builds a tree of styled text in which each node wraps an optional span around whatever its
 * children write into a SpannableStringBuilder; the with methods nest a child set up by a lambda.
 */
package com.allalix.hfs.utils.extensions

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

class SpanWithChildren(val span: Any? = null) : Span() {
    val children = ArrayList<Span>()

    fun withForegroundColor(color: Int, block: SpanWithChildren.() -> Unit) =
            addSpan(ForegroundColorSpan(color), block)

    fun withAbsoluteSize(size: Float, block: SpanWithChildren.() -> Unit) =
            addSpan(AbsoluteSizeSpan(size.toInt()), block)

    fun withStyle(style: Int, block: SpanWithChildren.() -> Unit) =
            addSpan(StyleSpan(style), block)

    fun addText(text: String) {
        children.add(SpanWithText(text))
    }

    /**
     * Returns the parent rather than the new child, so chained calls add siblings at the same
     * level.
     */
    fun addSpan(span: Any, block: SpanWithChildren.() -> Unit): SpanWithChildren {
        children.add(SpanWithChildren(span).apply(block))
        return this
    }

    override fun applyTo(builder: SpannableStringBuilder) {
        // begin is read before the children write, so the span covers exactly their output. For
        // example, children writing 3 chars from length 5 give a span from 5 to 8, and inner spans
        // are set before outer ones.
        val begin = builder.length
        children.forEach { it.applyTo(builder) }
        span?.let { builder.setSpan(it, begin, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
    }
}
