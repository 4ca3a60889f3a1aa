package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 *  @description:阶段测评学生答案
 */
data class StageHomeworkAnswer(
    val id: String,
    val style: Int,
    val rightAnswer: List<String> = arrayListOf(),
    val studentAnswer: List<String> = arrayListOf(),
    val checkResult: Int?
): Serializable
