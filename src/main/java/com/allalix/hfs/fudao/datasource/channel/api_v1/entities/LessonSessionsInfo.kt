package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 课程开始时间和结束时间
 */
data class LessonSessionsInfo(val id: String = "",
                                  val startTime: Long = 0,
                                  val endTime: Long = 0) : Serializable
