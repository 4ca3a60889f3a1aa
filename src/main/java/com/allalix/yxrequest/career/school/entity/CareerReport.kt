/*
 * Serializable holder for a career report, identified only by its non-null id.
 */
package com.allalix.yxrequest.career.school.entity

import java.io.Serializable

data class CareerReport(
        val id: String
):Serializable
