/*
 * Serializable list of KbLatex entries with a name that defaults to a fixed label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ContentExt(val content: List<KbLatex> = emptyList(), val name: String = "知识点介绍") :
    Serializable
