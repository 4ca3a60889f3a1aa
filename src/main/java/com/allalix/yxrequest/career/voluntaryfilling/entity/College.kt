/*
 * Holds one college record as fixed, Serializable values.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class College(
    val address: String,
    val attach: String,
    val badge: String,
    val code: String,
    val has_gc: Boolean,
    val id: Int,
    val is_211: Boolean,
    val is_985: Boolean,
    val is_double_top: Boolean,
    val is_in_college: Boolean,
    val is_independent: Boolean,
    val is_private: Boolean,
    val level: Int,
    val name: String,
    val province: String,
    val rank: Int,
    val site_url: String,
    val type: String
) : Serializable
