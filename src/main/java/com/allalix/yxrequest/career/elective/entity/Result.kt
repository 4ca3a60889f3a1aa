/*
 * Immutable, serializable record of a paper result with creation time, paper and report
 * identifiers, and a rank list.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable
import java.util.ArrayList

data class Result(
    val create_time: Long,
    val paper_id: Int,
    val paper_type: Int,
    val report_id: String,
    val rank: ArrayList<Int>
) : Serializable
