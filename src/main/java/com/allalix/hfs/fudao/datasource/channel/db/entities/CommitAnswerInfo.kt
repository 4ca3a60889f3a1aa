package com.allalix.hfs.fudao.datasource.channel.db.entities

import java.io.Serializable

/**
 * 学生提交题目的数据
 */
data class CommitAnswerInfo(
        var qutisonId: String = "",
        var questionType: Int = 3,
        var rightAnswer: List<String> = listOf(),
        var userAnswer: List<String> = listOf(),
        var duration: Long = 0,
        var commented: Boolean = false
):Serializable
