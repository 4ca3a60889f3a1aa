/*
 * Serializable submission of string-keyed answers for a paper, with use time and tool_id.
 */
package com.allalix.yxrequest.career.school.request

import java.io.Serializable
import java.util.HashMap

data class SubmitAnswerReq(
        var paper_id: String = "",
        var answers: HashMap<String, String>,
        var use_time: Long = 0,
        var tool_id: String = ""
) : Serializable
