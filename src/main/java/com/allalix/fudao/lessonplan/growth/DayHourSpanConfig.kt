/*
 * Builds a span with two text sizes: the allDay total in hours at the larger size, then an hour
 * unit at the smaller size.
 */
package com.allalix.fudao.lessonplan.growth

import com.allalix.fudao.lesson.R
import com.allalix.fudaoview.weight.span.SpanWithChildren
import java.text.DecimalFormat

internal class DayHourSpanConfig(private val fragment: GrowthFragment,
                                 private val allDay: Long) : Function1<SpanWithChildren, Unit> {
    override fun invoke(span: SpanWithChildren) {
        span.apply {
            absoluteSize(fragment.resources.getDimension(R.dimen.T18)) {
                // Dividing by 60, 60 and 1000 turns milliseconds into hours. "#.#" keeps at most
                // one decimal, so 5,400,000 gives 1.5 and 3,600,000 gives 1.
                val mFormat = DecimalFormat("#.#")
                addText(mFormat.format(allDay.toFloat() / 60 / 60 / 1000f).toString())
            }
            absoluteSize(fragment.resources.getDimension(R.dimen.T04)) {
                addText(" 小时")
            }
        }
    }
}
