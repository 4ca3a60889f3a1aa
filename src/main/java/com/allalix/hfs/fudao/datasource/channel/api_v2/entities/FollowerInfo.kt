/*
 * Serializable record of a follower's id, type, name and phone; type defaults to one.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v2.entities

import java.io.Serializable

data class FollowerInfo(val id: String = "",
                         val type: Int = 1,
                         val name: String = "",
                         val phone: String = "") : Serializable
