package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * A task that earns growth credits: its name, short intro, the rule text (with `[insert-table]` where the reward
 * table goes), the credits it has earned so far and the rewards a rank range earns.
 */
data class CreditTask(
        val taskName: String = "",
        val briefIntro: String = "",
        val description: String = "",
        val credit: Int = 0,
        val rewardNum: List<RewardNumber>? = null
) : Serializable
