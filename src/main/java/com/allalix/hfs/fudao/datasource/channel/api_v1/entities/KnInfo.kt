/*
 * Serializable id, name and category list, each empty by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class KnInfo(
    val id: String = "",
    val name: String = "",
    val categories: List<String> = listOf()
) : Serializable
