/*
 * Gives list item providers shared helpers for binding package rows: a styled price span from a
 * cent amount, a rounded-up day count between two millisecond times, and the largest discount or
 * gift period among payment options. Both price text sizes are read lazily from the provider's
 * context.
 */
package com.allalix.fudao.lessonplan.classpackage.provider

import android.graphics.Typeface
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.domain.centsToYuanString
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CMBCPayment
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPackageMultipleEntity

abstract class BasePackageProvider : BaseItemProvider<LessonPackageMultipleEntity, BaseViewHolder>() {

    private val bigSize by lazy {
        mContext.resources.getDimension(R.dimen.T11)
    }

    private val smallSize by lazy {
        mContext.resources.getDimension(R.dimen.T05)
    }

    protected fun createPriceText(price: Int): CharSequence {
        val realPrice = centsToYuanString(price).split(".")
        // A converted string that does not split into exactly two parts yields empty text instead
        // of a span.
        return if (realPrice.size != 2) {
            ""
        } else buildSpan {
            absoluteSize(smallSize) {
                +"¥"
            }
            style(Typeface.BOLD) {
                absoluteSize(bigSize) {
                    +"${realPrice[0]}."
                }
            }
            absoluteSize(smallSize) {
                +realPrice[1]
            }
        }
    }

    /**
     * @param standard 毫秒级
     * @param end 毫秒级
     */
    protected fun daysBetween(standard: Long, end: Long): Int {
        // Divides by 86,400,000 ms per day and rounds up, so 1.5 days gives 2 and equal times give
        // 0.
        return Math.ceil((end - standard).toDouble() / (1000 * 60 * 60 * 24)).toInt()
    }

    protected fun maxDiscountMoney(payments: List<CMBCPayment>): Int {
        // An empty list gives 0.
        return payments.maxByOrNull { it.discountMoney }?.discountMoney ?: 0
    }

    protected fun findMaxGiftPeriod(payments: List<CMBCPayment>): Int {
        // As with the discount, an empty list returns 0 rather than failing.
        val period = payments.maxByOrNull { it.gift.period }?.gift?.period ?: return 0
        return period
    }
}
