/*
 * Serializable report summary with counts, knowledge points, accuracy and per-question details;
 * every field defaults to zero or empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

public data class ReportInfo(
    val total: Int = 0,
    /* 知识点 */
    val knowledgePoints: List<String> = emptyList(),
    val countOfTeacherGiveScore: Int = 0,
    /* 准确率 */
    val accuracy: Float = 0.0f,
    /* 题目信息 */
    val questionsInfo: List<QuestionInfo> = emptyList()
) : Serializable
