package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * Same shape as StudentCheckReq, keyed by the student the teacher enters with.
 */
data class TeacherCheckReq(
    val studentId: String,
    val startTime: Long
) : Serializable
