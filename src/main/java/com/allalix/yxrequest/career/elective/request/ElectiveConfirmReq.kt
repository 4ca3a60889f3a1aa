/*
 * Serializable request naming the chosen major ids, a use_time defaulting to 1 and a cond filter
 * defaulting to "all".
 */
package com.allalix.yxrequest.career.elective.request

import java.io.Serializable

data class ElectiveConfirmReq(val use_time: Long = 1,
                              val majorIds: ArrayList<String> = ArrayList(),
                              val cond: String = "all"
) : Serializable
