package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * 回放的评价参数，默认都为空
 */
data class PlaybackCommentParam(
        val lessonType: Int? = null,
        val teacherInfoId: String? = null,
        val studentJudgementScore: Float? = null,
        val studentJudgementComment: String? = null,
        val teacherJudgementScore: Float? = null,
        val teacherJudgementComment: String? = null
) : Serializable
