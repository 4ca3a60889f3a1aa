/*
 * build runs appendTo on a fresh SpannableStringBuilder and returns it.
 */
package com.allalix.fudaoview.weight.span

import android.text.SpannableStringBuilder

abstract class Span {
    fun build(): SpannableStringBuilder = SpannableStringBuilder().apply { appendTo(this) }
    abstract fun appendTo(builder: SpannableStringBuilder)
}
