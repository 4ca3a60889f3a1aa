package com.allalix.fudao.lesson.detail.adapter

import java.io.Serializable

/**
 * 课程详情—课程回看
 */
data class DetailPlaybackInfo(val lessonId: String = "", //课节id
                              val lessonType: Int = 2, //课节类型
                              val isPlaybackReady: Boolean = false, //是否可以播放，按钮是否可以使用
                              var currentProgress: Int = 0,  //当前播放进度
                              var state: Int = 1 //播放状态
) : Serializable
