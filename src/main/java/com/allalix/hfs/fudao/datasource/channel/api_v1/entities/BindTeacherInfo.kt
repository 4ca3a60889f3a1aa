/*
 * Serializable teacher binding with an id, names, a numeric subject and a list of Plan entries.
 * Every field defaults to empty or zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class BindTeacherInfo(val id: String = "",
                           val username: String = "",
                           val familyName: String = "",
                           val subject: Int = 0,
                           val plans: List<Plan> = emptyList()): Serializable
