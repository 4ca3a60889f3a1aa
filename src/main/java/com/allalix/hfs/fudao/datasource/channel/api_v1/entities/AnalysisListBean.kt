/*
 * Serializable holder pairing question and knowledge lists; both are reassignable and start as
 * empty lists.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class AnalysisListBean(
        var questionList: List<QuestionBp> = listOf(),
        var knowledgeList: List<KnowledgeBean> = listOf()
): Serializable
