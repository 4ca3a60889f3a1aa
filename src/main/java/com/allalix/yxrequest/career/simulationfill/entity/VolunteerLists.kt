/*
 * Wraps a nullable list of Batchs in one Serializable object.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

data class VolunteerLists(
    val lists: List<Batchs>?
) : Serializable
