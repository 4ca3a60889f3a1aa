/*
 * Serializable question with image URLs, options, answers, difficulty, style, ids and score
 * statistics.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists; style defaults to 3, fill-in
 * per its comment.
 */
data class HFSQuestion(
        val id: String = "",
        val urls: List<String> = emptyList(),
        val options: List<String> = emptyList(),
        val answer: List<String> = emptyList(),
        val xbAnswers: List<List<String>> = emptyList(),
        val difficulty: Int = 0, //" 1-简单，2-中等，3-困难
        val style: Int = 3,//1 单选， //2 多选   //3 填空
        val examId: String = "",
        val paperId: String = "",
        val gradeAverageScore:Float = 0.0f,
        val manfenRate:Float = 0.0f,
        val knowledges: List<HfsKbKnowledgePoint> = emptyList()
) : Serializable
