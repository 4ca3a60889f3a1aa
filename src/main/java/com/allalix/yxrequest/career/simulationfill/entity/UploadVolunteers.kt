/*
 * Bundles recommended colleges with the rank, score, integer category and subjects they were
 * picked under.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class UploadVolunteers(
        var colleges: List<RecommendInfo>?=null,
        var rank: String?,
        var score: String?,
        var category: Int?,
        var subjects: String?
) : Serializable
