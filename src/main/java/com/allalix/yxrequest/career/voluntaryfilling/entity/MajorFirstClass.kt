/*
 * Wraps one FirstClass so both its category lists travel as one Serializable object.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class MajorFirstClass(
    val firstClass: FirstClass
) : Serializable
