package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

/**
 * 大学
 */
data class University(
        val attach: String,
        val badge: String,
        val code: String,
        val has_gc: Boolean,
        val id: Int,
        val identifier: Long,
        val is_211: Boolean,
        val is_985: Boolean,
        val is_double_top: Boolean,
        val is_independent: Boolean,
        val is_private: Boolean,
        // 大学水平等级
        val level: Int,
        val level_name: String,
        val name: String,
        val province: String,
        val province_id: Int,
        val rank: Int,
        val type: String
) : Serializable
