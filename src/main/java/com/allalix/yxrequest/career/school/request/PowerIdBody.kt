/*
 * Serializable request body carrying one power_id, which defaults to zero.
 */
package com.allalix.yxrequest.career.school.request

import java.io.Serializable

class PowerIdBody(
        var power_id: Int = 0
) : Serializable
