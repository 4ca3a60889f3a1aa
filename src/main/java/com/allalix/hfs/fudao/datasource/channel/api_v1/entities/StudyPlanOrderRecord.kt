/*
 * Serializable order record for a study plan, holding its id, time, name, total periods and linked
 * reference entries.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class StudyPlanOrderRecord(
        val id: String = "",
        val time: Long = 0,
        val name: String = "",
        val totalPeriod: Int = 0,
        val relInfos: List<StudyPlanRefInfo> = emptyList()
) : Serializable
