/*
 * Serializable record of one course pack: numeric classification codes, display text, visit
 * counts, and its teacher and chapter lists.
 */
package com.allalix.yxrequest.career.famous.entity

import com.allalix.yxrequest.student.Student
import java.io.Serializable

data class RecommendationEntity(
    val _id: String = "",
    val pack_grade: Int = Student.Grade.GAOYI.value,
    val pack_type: Int = 0,
    val pack_subject: Int = 0,
    val pack_version: Int = 0,
    val pack_material: Int = 0,
    val pack_intro: String = "",
    val pack_imgurl: String = "",
    val pack_name: String = "",
    val section_num: Int = 0,
    val visit_count: String = "",
    val real_visit_count: Int = 0,
    val platform_source: Int = 0,
    val teachers: List<Teacher> = listOf(),
    val chapters: List<Chapter> = listOf()
) : Serializable
