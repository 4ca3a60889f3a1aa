/*
 * Serializable courseware record whose constructor fields all default to empty values, so it can
 * be built with no arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CoursewareInfoV3(
    val id: String = "",
    val teacherId: String = "",
    val studentId: String = "",
    val studentName: String = "",
    val resourceUrl: String = "",
    val timetableId: String = "",
    val studyPhase: String = "",
    val selectedPeriod: String = "",
    val subject: String = "",
    val model: String = "",
    val material: String = "",
    val bookId: String = "",
    val bookName: String = "",
    val name: String = "",
    val links: List<Link> = emptyList()
) : Serializable {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it; a copy starts again
     * at (-1, -1).
     */
    var range = SerializableIntRange(-1, -1)
}
