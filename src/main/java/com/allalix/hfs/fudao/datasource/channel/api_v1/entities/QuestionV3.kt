package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 题目的V3的获取方式
 */
data class QuestionV3(
    val answers: List<String> = listOf(),        // 选项题答案
    val options: List<String> = listOf(),        // 选项
    val xbAnswers: List<List<String>> = listOf(),    // 主观题答案
    val style: Int = 1, // 1->单选, 2->多选, 3->作答
) : Serializable
