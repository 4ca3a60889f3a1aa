/*
 * Holds the period counts for one level, with a derived total.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 课程课时数量
 */

data class PackagePeriod(
        val level: Int = 1,
        val remainValue: Int = 0,
        val freezeValue: Int = 0,
        val afterSale: Int = 0,
        val freeValue: Int = 0
) : Serializable {
    /**
     * Adds remainValue, freezeValue and afterSale but leaves out freeValue, so 5, 2 and 1 with a
     * freeValue of 3 give 8.
     */
    val totalPeriod
        get() = remainValue + freezeValue + afterSale
}
