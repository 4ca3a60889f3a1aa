/*
 * Wraps a required list of student study plan ids as a Serializable value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class StudyPlanIds(
    val studentStudyPlanIds: List<String>
) :Serializable
