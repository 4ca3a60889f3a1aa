package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

//地区大学搜索返回结果

data class SearchUniversityEntity constructor(
    val college_count: Int = 0,
    val college_count_1: Int = 0,
    val college_count_2: Int = 0,
    val is_xgk_province: Int = 0,
    val list: List<University> = emptyList(),
    val major_count: Int = 0,
    val major_pr: Float = 0f,
    val pageNum: Int = 0,
    val pageSize: Int = 0,
    val pageTotal: Int = 0,
    val province: String = "",
    val year: Int = 0
) : Serializable
