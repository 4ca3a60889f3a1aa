/*
 * One serializable page of UniversityInfo entries with page number, page size, page total and
 * overall total.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class QueryUniversityResult(
    val list: List<UniversityInfo>,
    val pageNum: Int,
    val pageSize: Int,
    val pageTotal: Int,
    val total: Int
):Serializable
