package com.allalix.fudao.v1.classroom

/**
 * 做题中数据结构
 */
data class Question(
    val questionID: String = "", val options: String = "", val answers: String = "",
    val studentAnswers: String = ""
)
