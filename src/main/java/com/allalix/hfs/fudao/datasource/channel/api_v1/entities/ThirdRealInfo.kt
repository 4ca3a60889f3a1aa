package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * One item of a [ThirdInfo]: a video (id, url, name, the knowledge point, duration in seconds, icon), a card (name,
 * content, image) or a note (id, url, name); scenes says whether it is for preparation (预习), review (复习) or both.
 */
data class ThirdRealInfo(
        val id: String = "",
        val url: String = "",
        val name: String = "",
        val knowledgeId: Long = 0L,
        val duration: Double = 0.0,
        val icon: String = "",
        val scenes: List<String> = emptyList(),
        val content: String = "",
        val image: String = ""
) : Serializable
