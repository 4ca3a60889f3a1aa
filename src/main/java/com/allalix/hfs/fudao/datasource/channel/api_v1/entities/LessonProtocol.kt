package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** A signed contract: its [type] ("upgrade6040" for a course change), when it was made, and the title shown. */
data class LessonProtocol(
        val type: String = "",
        val time: Long = 0,
        var name: String = ""
) : Serializable
