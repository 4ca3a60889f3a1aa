/*
 * Holds a homework list with a total count; both default to empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class HomeworkListData(val total: Int = 0,
                            val homework: List<HomeworkItem> = emptyList()) : Serializable
