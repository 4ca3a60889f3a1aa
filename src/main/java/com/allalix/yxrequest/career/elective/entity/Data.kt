/*
 * Describes a paper by id, type and maximum dimension score, with nullable, mutable creation time,
 * report id and rank fields.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

data class Data(
    val dimension_max_score: Int,
    val paper_id: String,
    val paper_type: Int,
    var create_time: Long?,
    var report_id: String?,
    var rank: ArrayList<Int>?
) : Serializable
