/*
 * Immutable record of one recommended major, holding the same eleven fields as Major.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

/**
 * Recommend is a distinct type from Major, so the two cannot be swapped for each other without
 * converting field by field.
 */
data class Recommend(val id: String,
                     val first_class: Int,
                     val first_class_name: String,
                     val name: String,
                     val province: String,
                     val province_id: Int,
                     val second_class: Int,
                     val second_class_name: String,
                     val year: Int,
                     val major_id: String,
                     val level: Int) : Serializable
