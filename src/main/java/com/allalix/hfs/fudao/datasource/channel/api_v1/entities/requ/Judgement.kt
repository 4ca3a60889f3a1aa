/*
 * Serializable rating record of scores and comments for the student and teacher sides, where every
 * field is nullable and defaults to null, so either side can be left unset.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class Judgement(
        val lessonType: Int? = null,
        val teacherInfoId: String? = null,
        val studentJudgementScore: Float? = null,
        val studentJudgementComment: String? = null,
        val teacherJudgementScore: Float? = null,
        val teacherJudgementComment: String? = null
) : Serializable
