/*
 * Serializable record of a class's name, duration and url, defaulting to empty strings and zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ClassInfo(
        val name: String = "",
        val duration: Long = 0,
        val url: String = ""
)  : Serializable
