package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * A knowledge point's third-party material of one type ("record", "learningVideos", "card" or "note"), as the
 * package and study-plan details send it; the repositories sort its items into the point's videos, cards and notes.
 */
data class ThirdInfo(
        val type: String = "",
        val info: List<ThirdRealInfo>? = null
) : Serializable
