package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * Pairs a rank range, minRank to maxRank, with a count num.
 */
data class RewardNumber(
    val minRank: Int,
    val maxRank: Int,
    val num: Int
)
