/*
 * Serializable mutable record of one submitted question attempt: identifiers, level, grade,
 * subject and type codes, a duration, answer strings and a result flag.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class QuestionCommitBean(
    var id: String = "",
    var level: Int = 0,
    var grade: Int = 1,
    var subject: Int = 0,
    var type: Int = 1,
    var duration: Long = 0L,
    var studentAnswers: ArrayList<String> = ArrayList(),
    var result: Boolean = false
) : Serializable
