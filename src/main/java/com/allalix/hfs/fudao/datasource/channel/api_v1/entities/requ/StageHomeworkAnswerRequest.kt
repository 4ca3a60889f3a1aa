/*
 * Holds the time spent on the homework and a question list whose element type is left open; both
 * fields are required.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class StageHomeworkAnswerRequest(
        //作业用时
        val answerDuration: Long,
        val questions: List<*>
) : Serializable
