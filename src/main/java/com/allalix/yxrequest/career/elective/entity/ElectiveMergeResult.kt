/*
 * Pairs an evaluation report count with a replaceable list of elective papers.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

data class ElectiveMergeResult(
    val evaluationReportCount: Int,
    var electivePapers: ArrayList<Paper>
) : Serializable
