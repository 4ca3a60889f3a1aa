/*
 * Serializable submission of string-keyed answers for a paper, with elapsed use time.
 */
package com.allalix.yxrequest.career.school.request

import java.io.Serializable
import java.util.HashMap

data class SubmitAnswer4ElectiveReq(
        var paper_id: String = "",
        var answers: HashMap<String, String>,
        var use_time: Long = 0
) : Serializable
