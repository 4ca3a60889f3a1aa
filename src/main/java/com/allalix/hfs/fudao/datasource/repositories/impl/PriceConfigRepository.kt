/*
 * Serves price data from PriceConfigService. The original price configs pass through filterMap,
 * with a null data replaced by an empty list. A discount plan is read from a raw response, so the
 * "timestamp" header can be copied onto the plan as serviceMills. The response is then rebuilt as
 * an HfsResult and also passed through filterMap.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.PriceConfigService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DiscountPlanContainer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OriginalPriceConfig
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.repositories.PriceConfigDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PriceConfigRepository(
        private val priceConfigService: PriceConfigService = kodeinConfig.direct.instance()) : PriceConfigDataSource {

    override fun getOriginalPriceConfig(): Flowable<HfsResult<List<OriginalPriceConfig>>> {
        // The block given to filterMap sets a null data to an empty list, so subscribers get a
        // list even when the server sent none.
        return priceConfigService.getPriceConfigs().filterMap {
            it.data = it.data ?: emptyList()
        }
    }

    override fun getDiscountDetail(planId: String): Flowable<HfsResult<DiscountPlanContainer>> {
        return priceConfigService.getDiscountPlan(planId)
                .map { response ->
                    if (response.isSuccessful) {
                        // Only a successful response with a body and data gets the header applied.
                        // A missing header gives 0, and a non-numeric header makes toLong throw,
                        // which ends the stream with an error.
                        response.body()?.let { result ->
                            result.data?.apply {
                                // server time of the response, taken from the header
                                serviceMills = response.headers()["timestamp"]?.toLong() ?: 0
                            }
                        }
                    }
                    // A missing body becomes code -1, an empty msg and null data. This way every
                    // response, successful or not, reaches filterMap as an HfsResult.
                    HfsResult(response.body()?.code ?: -1, response.body()?.msg
                            ?: "", response.body()?.data)
                }
                .filterMap { }
    }
}
