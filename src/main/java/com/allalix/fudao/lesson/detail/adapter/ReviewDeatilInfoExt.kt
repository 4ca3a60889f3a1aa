/*
 * Serializable data holder pairing courseClassfiy and tableId with a DetailReviewInfoNew.
 */
package com.allalix.fudao.lesson.detail.adapter

import java.io.Serializable

data class ReviewDeatilInfoExt(
        var courseClassfiy: String = "",
        var tableId: String = "",
        var detailReviewInfo: DetailReviewInfoNew = DetailReviewInfoNew()
) : Serializable
