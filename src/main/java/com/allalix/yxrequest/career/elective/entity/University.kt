/*
 * Carries one college-and-major record as an immutable Serializable value, nesting a College
 * beside flat code, name, class and province fields.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

/**
 * All properties default, so University() yields an empty record.
 */
data class University(
    val college: College = College(),
    val college_code: String = "",
    val college_level: Int = 0,
    val college_name: String = "",
    val first_class: Int = 0,
    val first_class_name: String = "",
    val level: Int = 0,
    val require_desc: String = "",
    val major_code: String = "",
    val major_id: Int = 0,
    val major_name: String = "",
    val province: String = "",
    val province_id: Int = 0,
    val second_class: Int = 0,
    val second_class_name: String = "",
    val style_count: Int = 0,
    val subjects: List<String> = listOf(),
    val year: Int = 0
) : Serializable
