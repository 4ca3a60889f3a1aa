/*
 * Serializable record tying a lesson id to its session infos and a download status that starts as
 * IDLE.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class DownloadTaskInfo(val lessonId: String = "",
                            val sessionsinfos: List<LessonSessionsInfo> = listOf(),
                            val status: DownloadStatus = DownloadStatus.IDLE)
    : Serializable
