package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 知识点
 */
data class KnowledgePoint(
    val  id: String = "",
    val  name: String = "",
    val  definitionPics: List<String> = emptyList(),
    val  cards: List<KnowledgePointCard> = emptyList(),
    val  coursewareDifficulty: String = "",
    val  preLessonQuestions: List<QuestionDetail> = emptyList(),
    val  withinLessonQuestions: List<QuestionDetail> = emptyList(),
    val  practiceLessonQuestions: List<QuestionDetail> = emptyList(),
    val  postLessonQuestions: List<QuestionDetail> = emptyList()

): Serializable
