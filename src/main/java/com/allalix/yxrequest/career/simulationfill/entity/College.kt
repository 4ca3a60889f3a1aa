/*
 * Describes one college as an immutable value that CollegeInfo embeds, which is why it is
 * Serializable as well.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

/**
 * Every property is an Int, Long, Boolean or String, so Java serialization needs nothing extra
 * here. name is the only parameter with a default (empty), so callers may leave it out.
 */
data class College(val attach: String,
                   val code: String,
                   val has_gc: Boolean,
                   val id: Int,
                   val identifier: Long,
                   val is_211: Boolean,
                   val is_985: Boolean,
                   val is_double_top: Boolean,
                   val is_independent: Boolean,
                   val is_private: Boolean,
                   val level: Int,
                   val name: String = "",
                   val province: String,
                   val province_id: Int,
                   val rank: Int,
                   val type: String,
                   val badge:String
) :Serializable
