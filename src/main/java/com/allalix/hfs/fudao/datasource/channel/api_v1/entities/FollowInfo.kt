package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * The head teacher who follows the student (user-center follow-info); [type] is the backend's
 * follow kind.
 */
data class FollowInfo(
    val id: String = "",
    val type: Int = -1,
    val name: String = "",
    val phone: String = ""
) : Serializable
