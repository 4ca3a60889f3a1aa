package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.allalix.latex.Latex
import java.io.Serializable

/**
 * A reported question's detail: its [style] ([QuestionStyleDef]) and its correct answer, kept by source in
 * [kbCorrectAnswer] (the question bank's, per answer blank and sub-question, as latex pieces), [customCorrectAnswer]
 * (a teacher's own question) or [answer] (an exam paper's).
 */
data class DetailInfo(
        val style: Int = QuestionStyleDef.SUBJECTIVE,
        val kbCorrectAnswer: List<List<List<Latex>>> = emptyList(),
        val customCorrectAnswer: List<String> = emptyList(),
        val answer: List<String> = emptyList()
) : Serializable
