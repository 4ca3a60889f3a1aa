/*
 * Serializable consumption record for an order, with a default for every constructor field,
 * including an empty levelInfos list.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class OrderConsume (
        val id: String = "",
        val createTime: Long = 0,
        val type: Int = 400,
        val levelInfos: List<LevelInfo> = emptyList(),
        val title: String = "",
        val startTime: Long = 0L,
        val endTime: Long = 0L,
        val teacher : String = "",
        val subject : Int = 1,
        val from_level : Int = 1,
        val to_level : Int = 1,
        val from_count : Int = 0,
        val to_count : Int = 0,
        val fromUser : String = "",
        val toUser : String = "",
        val orderRefundRecord: String = ""
) : Serializable {
    /**
     * Body property, so equals, hashCode and toString skip it, and copy yields an instance whose
     * orderId is reset to an empty string.
     */
    var orderId : String = ""
}
