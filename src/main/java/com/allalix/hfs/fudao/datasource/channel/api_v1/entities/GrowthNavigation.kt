/*
 * Serializable navigation entry: subject, id and creation time.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class GrowthNavigation(val subject: String = "未知", val id: String = "", val createTime: Long = 0L) : Serializable
