/*
 * Carries recommended colleges with category, subjects, rank and score, all as strings; colleges
 * start as an empty list and the rest as null.
 */
package com.allalix.yxrequest.career.simulationfill.request

import com.allalix.yxrequest.career.simulationfill.entity.RecommendInfo
import java.io.Serializable

class OperateSimulationReq(
        val colleges: List<RecommendInfo>? = emptyList(),
        var category: String? = null,
        var subjects: String? = null,
        var rank: String? = null,
        var score: String? = null
) : Serializable
