/*
 * Serializable practice record whose four fields are all strings, each defaulting to empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CapsulePracticeRecord (
        val id: String = "",
        val name: String = "",
        val time: String = "",
        val type: String = ""
) : Serializable
