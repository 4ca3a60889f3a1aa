/*
 * Serializable value for one discount line, as listed in PeriodRecordDetail.discounts; none of its
 * fields is nullable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * type defaults to "total_discount" and name to an empty string.
 */
data class PeriodRecordDiscountDetail(
        val type: String = "total_discount",                // 专项课时类型
        val name: String = "",                  // 名称
        val amount: Int = 0,                    // 数量
        val level: Int = 1,                     // 赠送方式
        val period: Int = 0                     // 赠送大课单位
                                      ) : Serializable
