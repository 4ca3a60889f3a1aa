package com.allalix.fudao.v4

/**
 * 课堂Warning类型 (written from its callers: the audio and video channel's warnings)
 */
enum class ClassroomWarningCode(val msg: String = "") {
    // RTC warning
    RTC_WARNING("RTC 警告"),

    // RTC video warning
    RTC_VIDEO_WARNING("RTC 视频警告")
}
