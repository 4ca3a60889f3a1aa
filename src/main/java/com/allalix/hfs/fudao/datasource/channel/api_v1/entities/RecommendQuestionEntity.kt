/*
 * Pairs a question with its question id and practice id; every field is var, so callers can change
 * them after construction.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class RecommendQuestionEntity(var questionid: String = "",
                                   var practiceId: String = "",
                                   var questionSource: Int = 1,//问题来源
                                   var questionStyle: Int = 3,//题目样式
                                   var question: KbQuestion = KbQuestion()) : Serializable
