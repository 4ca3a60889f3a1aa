/*
 * Holds a question id, user answers, answer pictures, an answer list and two type codes defaulting
 * to 1; duration has no default and must be given.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class UserAnswer(
    val id: String = "",
    val userAnswer: List<String> = emptyList(),
    val answerPic: List<String> = emptyList(),
    val duration: Int,
    val answer: List<String> = emptyList(),
    val fdQuestionType: Int = 1,
    val questionType: Int = 1
) : Serializable {

}
