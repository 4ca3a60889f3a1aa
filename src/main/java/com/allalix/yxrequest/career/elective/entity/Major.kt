/*
 * Immutable record of one major, pairing first- and second-level class codes with their display
 * names alongside province, year and level.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

/**
 * Data class equality and hashing compare all eleven constructor fields.
 */
data class Major(val id: String,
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
