/*
 * Serializable request body carrying one integer reward type, which defaults to zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class PostReward(
        // 打赏的方式
        val rewardType: Int = 0
) : Serializable
