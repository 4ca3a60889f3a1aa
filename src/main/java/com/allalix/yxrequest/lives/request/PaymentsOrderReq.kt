/*
 * Serializable mutable request carrying an id plus action and degrade integer codes.
 */
package com.allalix.yxrequest.lives.request

import java.io.Serializable

data class PaymentsOrderReq(
        var id: String,
        var action: Int,
        var degradeLevel: Int,
        var degradeType: Int
) : Serializable
