package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * One study plan's detail, as the plan-details call sends it: its version (mode: "同步", "冲刺" or empty), the books
 * with their chapters, lessons and sections, and the student's diagnosis of each point. StudyPlanRepository fills
 * [pointMap] and the points' counters from the snapshots.
 */
data class PlanDetail(
        val mode: String = "",
        val books: List<Book> = listOf(),
        val pointSnapshots: List<PointSnapshot> = listOf()
) : Serializable {
    /**
     * Keyed by a snapshot's id followed by its level; outside the constructor, so equals, hashCode and copy ignore it.
     */
    val pointMap = HashMap<String, PointSnapshot>()
}
