/*
 * Serializable answer holding a style tag, standard by default, and nested string contents.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class YpAnswerInfo(
    val type: String = YpAnswerStyleDef.STANDARD,
    val contents: List<List<String>> = emptyList()
) : Serializable
