/*
 * Serializable value pairing a position with an optional RecommendInfo, which is null by default.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class RefreshCollege(val position: Int = 0, var recommendInfo: RecommendInfo? = null): Serializable
