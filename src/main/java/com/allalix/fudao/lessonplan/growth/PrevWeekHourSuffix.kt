/*
 * Appends the hour unit, with a leading space, to a span.
 */
package com.allalix.fudao.lessonplan.growth

import com.allalix.fudaoview.weight.span.SpanWithChildren

internal object PrevWeekHourSuffix : Function1<SpanWithChildren, Unit> {
    override fun invoke(span: SpanWithChildren) {
        span.addText(" 小时")
    }
}
