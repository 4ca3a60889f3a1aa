/*
 * Renders sumDayOfLearn as a large number followed by a day unit in a smaller size. Both sizes
 * come from the fragment's dimension resources.
 */
package com.allalix.fudao.lessonplan.growth

import com.allalix.fudao.lesson.R
import com.allalix.fudaoview.weight.span.SpanWithChildren

internal class DaySumSpanConfig(private val fragment: GrowthFragment, private val sumDayOfLearn: Long) :
    Function1<SpanWithChildren, Unit> {
    override fun invoke(span: SpanWithChildren) {
        span.apply {
            absoluteSize(fragment.resources.getDimension(R.dimen.T18)) {
                addText(sumDayOfLearn.toString())
            }
            absoluteSize(fragment.resources.getDimension(R.dimen.T04)) {
                addText(" 天")
            }
        }
    }
}
