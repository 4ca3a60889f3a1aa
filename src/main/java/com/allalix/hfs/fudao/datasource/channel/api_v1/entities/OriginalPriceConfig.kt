package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 非原价配课入口的配置
 * @param level 1为原价，其他值为非原价
 * @param teacherLevel: 高、中、初
 */
data class OriginalPriceConfig(
        val level: Int = 1,
        val teacherLevel: List<String> = listOf(),
        val stageCost: List<OriginalPriceStageCost> = listOf()
) : Serializable
