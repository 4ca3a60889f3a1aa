/*
 * Declares the price calls, each a Flowable of HfsResult: the list of original price configs, and
 * the discount detail of one plan by its id.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DiscountPlanContainer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OriginalPriceConfig
import io.reactivex.Flowable

/** The PriceConfigDataSource calls, as PriceConfigRepository serves them. */
interface PriceConfigDataSource {
    fun getOriginalPriceConfig(): Flowable<HfsResult<List<OriginalPriceConfig>>>
    fun getDiscountDetail(planId: String): Flowable<HfsResult<DiscountPlanContainer>>
}
