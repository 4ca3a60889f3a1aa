/*
 * Serializable study plan with its modes, goal names and descriptions, scores, and grade, subject
 * and semester keys; each field defaults to zero or empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * allPackages is declared in the body rather than the constructor, so equals, hashCode, copy and
 * toString ignore it, and it starts empty on each new instance.
 */
data class StudyPlan(
        val modes: List<Mode> = emptyList(),
        val scoreRate: Int = 0,
        val studyGoalsDesc: String = "",
        val studyGoalsName: String = "",
        val subjectAbility: Int = 0,
        val subjectGoalsScore: Int = 0,
        val subjectGoalsDesc: String = "",
        val subjectGoalsName: String = "",
        val classProgress: Int = 0,
        val id: String = "",
        val type: String = "",
        val grade: String = "",
        val subject: String = "",
        val semester: String = ""
) : Serializable {
    //所有规划包
    var allPackages = ArrayList<Mode>()

}
