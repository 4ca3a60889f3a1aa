/*
 * Applied to a span, adds two absolutely sized sections: CreditTitleSpan, built from this builder,
 * at size T18, then CreditSubtitleSpan at size T04.
 */
package com.allalix.fudao.lessonplan.growth

import com.allalix.fudao.lesson.R
import com.allalix.fudaoview.weight.span.SpanWithChildren

internal class CreditInfoSpanBuilder(val fragment: GrowthFragment, val prevWeekSumSessionTime: Long) : Function1<SpanWithChildren, Unit> {
    override fun invoke(span: SpanWithChildren) {
        span.absoluteSize(fragment.resources.getDimension(R.dimen.T18), CreditTitleSpan(this))
        span.absoluteSize(fragment.resources.getDimension(R.dimen.T04), CreditSubtitleSpan)
    }
}
