package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 *
 *    "type": 1,
"smartPlanId": "10610",
"capsuleId": 1
 */

data class ConsolidationReq(
        val type: Int = 1,
        val smartPlanId: String = "",
        val capsuleId: Long = 0
): Serializable
