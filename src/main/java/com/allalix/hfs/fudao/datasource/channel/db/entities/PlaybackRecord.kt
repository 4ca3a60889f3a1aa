/*
 * Serializable value describing one session's playback: expiry, a status string, video size and
 * two URLs; it is not a Room entity. The defaults give status "playbackNotVideo" and empty URLs.
 */
package com.allalix.hfs.fudao.datasource.channel.db.entities

import java.io.Serializable

data class PlaybackRecord(val sessionId: String = "",
                          val expire: Long = 0,
                          val status: String = "playbackNotVideo",
                          val videoSize: Long = 0,
                          val videoUrl: String = "",
                          val webUrl: String = "") : Serializable {
    /**
     * Compares all six constructor properties, matching the generated hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaybackRecord) return false
        return this.sessionId == other.sessionId
                && this.expire == other.expire
                && this.status == other.status
                && this.videoSize == other.videoSize
                && this.videoUrl == other.videoUrl
                && this.webUrl == other.webUrl
    }
}
