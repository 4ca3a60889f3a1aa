package com.allalix.yxrequest.career.school.request

import java.io.Serializable

/**
 * How long a career course video was watched: the course, when playing started, the video's
 * length and the time watched (both in seconds), and the client ("app_s"/"app_p").
 */
class WatchTime(
        var courseId: String? = null,
        var courseName: String? = null,
        var startTime: Long = 0,
        var courseTimeLen: Int = 0,
        var watchTime: Long = 0,
        var client: String? = null
) : Serializable
