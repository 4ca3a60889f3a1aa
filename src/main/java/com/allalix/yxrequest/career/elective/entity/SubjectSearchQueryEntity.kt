package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

/**
 * @property pageNum Int
 * @property pageSize Int
 * @property result List<Major>
 * @property totalPage Int
 */
data class SubjectSearchQueryEntity constructor(
    val pageNum: Int,
    val pageSize: Int,
    val result: List<Major>,
    val totalPage: Int
) : Serializable
