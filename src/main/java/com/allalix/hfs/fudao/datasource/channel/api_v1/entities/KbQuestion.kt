package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * A question from the knowledge base, as homework and practice entries carry it: its stem and blocks, knowledge
 * points, textbook version, period, subject, difficulty and the exam papers it was taken from.
 */
data class KbQuestion(
        val blocks: KbQuestionBlocks = KbQuestionBlocks(),
        val description: KbDescription = KbDescription(),
        val kb_knowledge_points: List<KbKnowledgePoint> = emptyList(),
        val type: String = "",
        val period: String = "",
        val subject: String = "",
        val difficulty: Int = 1,
        val kb_refer_exam_papers: List<KbReferExamPaper> = emptyList()
) : Serializable
