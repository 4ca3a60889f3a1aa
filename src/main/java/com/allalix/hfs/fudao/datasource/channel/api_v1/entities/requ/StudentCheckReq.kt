/*
 * Pairs a required teacher id with a start time as one Serializable value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class StudentCheckReq(
    val teacherId: String,
    val startTime: Long
) : Serializable
