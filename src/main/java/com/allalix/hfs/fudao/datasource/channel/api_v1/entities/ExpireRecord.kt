package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 过期相关记录
 */

data class ExpireRecord(
        val operatorId: String = "",
        val operatorName: String = "",
        val updateTime: Long = 0,
        val from: Long = 0,
        val to: Long = 0
) : Serializable
