/*
 * Pairs a total count with playback items, defaulting to zero and empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PlaybackListData(
        val total:Int = 0,
        val playbacks:List<PlaybackItem> = listOf()
): Serializable
