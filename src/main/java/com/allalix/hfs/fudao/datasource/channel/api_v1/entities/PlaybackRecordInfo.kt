/*
 * Serializable playback record whose fields all default, so missing values become empty text, zero
 * or playbackNotVideo.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PlaybackRecordInfo(
    val sessionId: String = "",
    val expire: Long = 0,
    val status: String = "playbackNotVideo",
    val videoSize: Long = 0,
    val videoUrl: String = "",
    val webUrl: String = ""
) : Serializable
