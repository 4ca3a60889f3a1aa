/*
 * Serializable holder for a plan's learning modules, its summary, and mission and knowledge totals
 * with their finished counts, each defaulting to empty or zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class GrowingDetail(
        val planId: String = "",
        val modules: List<GrowthCapsuleLearn> = emptyList(),
        val summary: SmartPlanSummary = SmartPlanSummary(),
        val missionCount: Int = 0,
        val missionFinish: Int = 0,
        val knowledgeCount: Int = 0,
        val knowledgeFinish: Int = 0
) : Serializable
