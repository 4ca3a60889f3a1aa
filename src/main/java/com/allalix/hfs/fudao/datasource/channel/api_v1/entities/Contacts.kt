/*
 * Serializable contact record whose six fields default to empty strings or zero when omitted.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class Contacts(
    val id: String = "",
    val avatar: String = "",
    val username: String = "",
    val name: String = "",
    val teacherFamilyName: String = "",
    val onlineStatus: Int = 0
) : Serializable
