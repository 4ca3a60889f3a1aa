/*
 * Serializable student judgement: a required score paired with comment text.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class QAEvaluation(
    val studentJudgementScore: Int,
    val studentJudgementComment: String
) : Serializable
