/*
 * Mutable Serializable request fields; year defaults to 2019, the rest to zero or empty.
 */
package com.allalix.yxrequest.career.vip.request

import java.io.Serializable

class PayCareerVipByCodeVerificationReq(
        var province_id: Int = 0,
        var year: Int = 2019,
        var code: String = "",
        var high_school: String = ""
): Serializable
