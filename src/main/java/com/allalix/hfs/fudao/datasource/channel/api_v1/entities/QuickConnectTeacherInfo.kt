/*
 * Carries a teacher's id, username and real name, all defaulting to empty strings, as a
 * Serializable value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class QuickConnectTeacherInfo(val id: String = "",//用户id
                                   val username: String = "",
                                   val name: String = ""/*真实名称*/) : Serializable
