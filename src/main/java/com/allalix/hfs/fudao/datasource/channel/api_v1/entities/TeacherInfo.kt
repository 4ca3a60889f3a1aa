package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** A tutoring teacher as the lesson and Q&A lists return it; [username] is the call target. */
data class TeacherInfo(
    val id: String = "",
    val username: String = ""
) : Serializable
