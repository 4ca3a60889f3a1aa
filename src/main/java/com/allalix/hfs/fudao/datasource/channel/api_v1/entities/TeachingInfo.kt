package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * teachingType defaults to FULL_TIME_TEACHER (2), but isFullWork reads only teachingIdentity,
 * which defaults to 1, so a default instance reports isFullWork false.
 */
data class TeachingInfo(

    @TeachingTypeDef
        val teachingType: Int = TeachingTypeDef.FULL_TIME_TEACHER,//教学方式
    val teachingIdentity: Int = 1,
    val teachingAge: Int = 0,//教龄
    val teachingGrades: List<Int> = emptyList(),
    val availableSubjects: List<Int> = emptyList(),
    val skilledSubjects: List<Int> = emptyList(),
    val teachingExperience: String = "",
    val awardExperience: String = "",
    val teachingAdvantage: String = "",
    val teachingFeatures: List<String> = emptyList(),
    val teachingCases: List<TeachCase> = emptyList()
) : Serializable {

    // The getter is derived from teachingIdentity; the stored value is only written by the setter
    var isFullWork: Boolean = true
        get() = teachingIdentity == 3
        set(value) {
            field = value
        }
}
