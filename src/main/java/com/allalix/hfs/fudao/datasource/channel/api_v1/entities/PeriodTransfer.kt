/*
 * Serializable record moving order numbers and LevelInfo entries from one user to another; every
 * field defaults to zero, empty or 400.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PeriodTransfer(
    val createTime: Long = 0,
    val creatorName: String = "",
    val type: Int = 400,
    val fromOrderNos: List<String> = emptyList(),
    val fromUser: String = "",
    val toUser: String = "",
    val fromLevelInfo: List<LevelInfo> = emptyList()
) :Serializable
