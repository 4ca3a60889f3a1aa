/*
 * Serializable lesson-hour breakdown for one level; every field has a default, so partial data
 * still constructs.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PeriodInfo(
        val level: Int = 1,//词课等级
        val count: Int = 0,//总课时
        val remain: Int = 0,//剩余课时
        val freeze: Int = 0,//冻结课时
        val afterSale: Int = 0,//售后课时
        val change: Int = 0//待换课课时
) : Serializable
