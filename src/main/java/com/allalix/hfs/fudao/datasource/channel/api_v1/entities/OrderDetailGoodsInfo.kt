/*
 * Serializable goods entry of an order detail, holding its list of periods.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class OrderDetailGoodsInfo(
        val amount: Int = 0,
        val name: String = "",
        val grade: Int = 1,
        val periods: List<OrderGoodsInfoPeriod> = listOf()
) : Serializable {

    /**
     * Properties declared in the body, not the constructor, are left out of equals, hashCode, copy
     * and toString.
     */
    var isReplacement: Boolean = false
    var totalAmount = 0
    var toWay: Int = 1
    var periodInfo: String = ""

    //来源
    @OrderSourceTypeDef
    var sourceType: String = "backstage"

}
