/*
 * Pairs an optional MajorInfo with a RecommendInfo; both default to null.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class MajorItemData(
    var major: MajorInfo? = null,
    var recommendInfo: RecommendInfo? = null
) : Serializable
