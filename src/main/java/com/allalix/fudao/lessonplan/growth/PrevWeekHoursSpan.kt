/*
 * Writes the owner's prevWeekSumSessionTime as hours with at most one decimal, so 9,000,000 ms
 * becomes 2.5.
 */
package com.allalix.fudao.lessonplan.growth

import com.allalix.fudaoview.weight.span.SpanWithChildren
import java.text.DecimalFormat

internal class PrevWeekHoursSpan(private val owner: PrevWeekSumConfig) : Function1<SpanWithChildren, Unit> {
    override fun invoke(span: SpanWithChildren) {
        span.apply {
            val mFormat = DecimalFormat("#.#")
            // Milliseconds are divided by 3,600,000 in three steps.
            val hour = owner.prevWeekSumSessionTime.toFloat() / 60 / 60 / 1000f
            addText(mFormat.format(hour).toString())
        }
    }
}
