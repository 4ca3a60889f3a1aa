/*
 * Immutable serializable request in which product, memberType and stage may be null but action may
 * not.
 */
package com.allalix.yxrequest.lives.request

import java.io.Serializable

data class RecommendActionReq(
        val product: String?,
        val memberType: String?,
        val stage: String?,
        val action: Int
) : Serializable
