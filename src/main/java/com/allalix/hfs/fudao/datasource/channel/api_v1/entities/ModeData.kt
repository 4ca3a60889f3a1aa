/*
 * Groups Plan entries under a mode name; the plan list can be reassigned.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ModeData(
        val modeName: String = "",
        var modePlans: List<Plan> = emptyList()
) : Serializable
