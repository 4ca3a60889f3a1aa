/*
 * Carries a nullable browse count, so a missing count stays null, not zero.
 */
package com.allalix.yxrequest.career.school.entity

import java.io.Serializable

data class CareerXtPlayEntity(
        var browseCount: Long?
) : Serializable
