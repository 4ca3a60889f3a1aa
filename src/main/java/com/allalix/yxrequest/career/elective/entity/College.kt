/*
 * Holds one college's attributes in a serializable data class where every property has a default
 * value.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

/**
 * The defaults (empty strings, zero, false) let a College be built with no arguments or with only
 * some fields set.
 */
data class College(
    val attach: String = "",
    val code: String = "",
    val has_gc: Boolean = false,
    val id: Int = 0,
    val identifier: Long = 0,
    val is_211: Boolean = false,
    val is_985: Boolean = false,
    val is_double_top: Boolean = false,
    val is_independent: Boolean = false,
    val is_private: Boolean = false,
    val level: Int = 0,
    val name: String = "",
    val province: String = "",
    val province_id: Int = 0,
    val rank: Int = 0,
    val type: String = ""
) : Serializable
