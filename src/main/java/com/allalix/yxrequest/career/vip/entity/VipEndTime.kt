/*
 * Serializable wrapper around a single endTime value held as a Long.
 */
package com.allalix.yxrequest.career.vip.entity

import java.io.Serializable

data class VipEndTime(
    val endTime: Long
) : Serializable
