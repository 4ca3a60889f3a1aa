package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

/**
 * 专业
 */
data class Special(
        val id: String,
        val name: String
) : Serializable
