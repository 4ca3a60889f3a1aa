/*
 * Serializable share settings: poster, target platforms, title, content, picture and URL.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Only url and urlType can change; urlType is declared in the body, so equals and copy ignore it.
 */
data class H5ShareData(
        val type: Int = 0,
        val poster: String = "",
        val sharePlatform: List<Int> = emptyList(),
        val title: String = "",
        val content: String = "",
        val picture: String = "",
        var url: String = "",
        val hidden: Int = 1
) : Serializable {
    //哪个环境的URL
    var urlType: Int = 1
}
