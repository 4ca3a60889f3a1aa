package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 回放信息
 * */
data class PlaybackInfo(val lessonName: String = "",
                        val studentName: String = "",
                        val teacherFamilyName: String = "",
                        val teacherId: String = "",
                        val playbacks: List<PlaybackItem> = emptyList()
) : Serializable
