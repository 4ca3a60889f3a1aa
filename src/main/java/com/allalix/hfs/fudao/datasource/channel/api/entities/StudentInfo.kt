package com.allalix.hfs.fudao.datasource.channel.api.entities

/**
 * A student as the tutoring backend returns it. The defaults let a non-object answer stand for
 * "no student" (see StudentInfoSerializable).
 */
data class StudentInfo(
    val id: String = "",
    val username: String = ""
)
