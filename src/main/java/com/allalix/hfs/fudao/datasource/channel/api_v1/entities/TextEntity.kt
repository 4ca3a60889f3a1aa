package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** One line of text in a record's detail. */
data class TextEntity(val text: String = "", val style: Int = 0) : Serializable
