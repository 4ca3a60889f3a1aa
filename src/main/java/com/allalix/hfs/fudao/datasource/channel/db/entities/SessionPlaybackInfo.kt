/*
 * Room entity for one session's playback video with its lesson, URL, size and download state.
 */
package com.allalix.hfs.fudao.datasource.channel.db.entities

import android.arch.persistence.room.Entity
import java.io.Serializable

/**
 * Keyed by sessionId alone, so there is one row per session.
 */
@Entity(tableName = "sessionplaybackinfo", primaryKeys = ["sessionId"])
data class SessionPlaybackInfo(
    val lessonId: String,
    val sessionId: String,
    val videoUrl: String,
    val videoSize: Long,
    val isDownloaded: Boolean,
    val status: Int = 1
) : Serializable
