/*
 * Serializable plan summary with level and scores kept as strings, a target split, and lists of
 * level scores and charts, each defaulting to empty values.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class SmartPlanSummary(
        val curLevel: String = "",
        val curScore: String = "",
        val targetScore: String = "",
        val targetSplit: PlanSummaryTargetSplit = PlanSummaryTargetSplit(),
        val levelScores: List<PlanSummaryLevelScores> = emptyList(),
        val charts: List<PlanSummaryCharts> = emptyList()
) : Serializable
