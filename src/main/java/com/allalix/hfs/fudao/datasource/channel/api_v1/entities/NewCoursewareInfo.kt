/*
 * Serializable courseware record that bundles one lesson's subject, definition text and pictures,
 * knowledge cards, question lists, categories, targets and summaries.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every property has a default, so Kotlin also emits a no-argument constructor, though studyPhase
 * alone may still hold null.
 */
data class NewCoursewareInfo(
        val name: String = "",
        val studyPhase: StudyPhase? = StudyPhase.CHUER,
        val subject: SubjectEnum = SubjectEnum.CHINESE,
        val definition: String = "",
        val definitionPics: List<String> = emptyList(),
        val knowledgeCards: List<KnowledgePointCard> = emptyList(),
        val knowledgePointId: String = "",
        val practiceLessonQuestions: List<QuestionDetail> = emptyList(),
        val withinLessonQuestions: List<QuestionDetail> = emptyList(),
        val categories: List<ExamMethod> = emptyList(),
        val target: List<TargetSummaryInfo> = emptyList(),
        val summary: List<TargetSummaryInfo> = emptyList()
) : Serializable
