package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 *
 *    "answers": [
"4.0"
],
"id": "641111",
"duration": 14
 */

data class CapsuleQuestion(
        val id: String = "",
        val duration: Int? = null,
        val answers: List<String>? = null,
        val answersPic: List<String>? = null,
        val stuScore: Int? = null,
        val result: Int? = null
): Serializable
