/*
 * Serializable picture entry with a tag, a URL and a suffix defaulting to png.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PicItem(
    val tag: String = "",
    val url: String = "",
    val suffix: String = "png"
) : Serializable
