/*
 * A leaf of the span tree that appends content.toString() and carries no span of its own.
 */
package com.allalix.fudaoview.weight.span

import android.text.SpannableStringBuilder

class SpanWithText(val content: Any) : Span() {
    override fun appendTo(builder: SpannableStringBuilder) {
        builder.append(content.toString())
    }
}
