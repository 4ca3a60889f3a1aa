/*
 * Request data for a goods package; SerializedName gives Gson camelCase keys for the snake_case
 * properties.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ExchangeGoodsRelInfo(
    @SerializedName(value = "packagePlanId")
    val package_plan_id: String,
    @SerializedName(value = "packageIds")
    val package_ids: List<String>,
    val goodsMoney: Int,
    val giftPeriod: GoodsGiftParam?
) : Serializable {
    /**
     * These body properties stay out of equals, hashCode and copy and are set after construction.
     */
    var couponId: String? = null
    var couponInstanceId: String? = null
    var term: Int? = null
}
