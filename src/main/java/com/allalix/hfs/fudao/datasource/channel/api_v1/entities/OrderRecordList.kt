/*
 * Serializable batch of order records with a total count, which defaults to zero and an empty
 * list.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * As in OrderRecord, serviceMills is outside the constructor, so equality and copy leave it out.
 */
data class OrderRecordList(
        val total: Int = 0,
        val list: List<OrderRecord> = emptyList()
) : Serializable {
    /**
     * - 服务时间
     */
    var serviceMills: Long = 0
}
