package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 等级信息
 */
data class LevelInfo(
        val amount: Int = 0,
        val level: Int = 1
) : Serializable
