/*
 * Serializable homework submission with an answer time, a type code and an answers list whose
 * element type is unchecked.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class HomeworkAnswerRequest(val answerTime: Long,
                                 val type: Int,
                                 val answers: List<*>) : Serializable
