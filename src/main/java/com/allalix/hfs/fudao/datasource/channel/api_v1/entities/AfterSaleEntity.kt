/*
 * Serializable summary of one after-sale order, with zero or empty defaults for every field.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class AfterSaleEntity(
        val orderId: String = "",
        val createTime: Long = 0,
        val count: Int = 0,
        val name: String = ""
) : Serializable
