/*
 * Same fields as OperateSimulationReq, but it holds CollegeInfo entries and every field is
 * read-only, so values are fixed at construction.
 */
package com.allalix.yxrequest.career.simulationfill.request

import com.allalix.yxrequest.career.simulationfill.entity.CollegeInfo
import java.io.Serializable

class RefreshVolunteerReq(
        val colleges: List<CollegeInfo>? = emptyList(),
        val category: String? = null,
        val subjects: String? = null,
        val rank: String? = null,
        val score: String? = null
) : Serializable
