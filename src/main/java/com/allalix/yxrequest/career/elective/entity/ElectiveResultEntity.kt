/*
 * Pairs a finished flag with a list of Result entries in a serializable data class.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

data class ElectiveResultEntity(
    val is_finish: Boolean,
    val result: ArrayList<Result>
) : Serializable
