package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

/**
 * 志愿填报大学信息实体
 */
data class UniversityInfo(
    val archive_rank: String,
    val archive_score: String,
    val avg_rank: String,
    val avg_score: String,
    val batch: Int,
    val batch_level: Int,
    val batch_level_name: String,
    val batch_name: String,
    val category: Int,
    val category_name: String,
    val college: University,
    val enroll_forward: String,
    val major: Major,
    val max_rank: String,
    val max_score: String,
    val min_rank: String,
    val min_score: String,
    val num: String,
    var pageNum: Int
): Serializable
