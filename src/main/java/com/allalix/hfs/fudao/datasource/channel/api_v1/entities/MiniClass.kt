/*
 * Pairs a total count with a ClassInfo list; both default to zero or empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class MiniClass(
        val total: Int = 0,
        val classInfo: List<ClassInfo> = emptyList()
) : Serializable
