/*
 * Pairs a question with its optional committed answer and a position.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.allalix.hfs.fudao.datasource.channel.db.entities.CommitAnswerInfo
import java.io.Serializable

/**
 * answers starts as null and position as -1 until they are assigned.
 */
data class WrapperQuestionAndAnswer(var questions: RecommendQuestionEntity,
                                    var answers: CommitAnswerInfo? = null,
                                    var position:Int = -1) : Serializable {

}
