/*
 * Describes a classroom session: token, debug flag and start time can be set, while identifiers,
 * course info, end time and live, connection and finish status are read-only.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo

interface ClassAdapter {

    var token: String

    var isDebug: Boolean

    var startTime: Long

    val lessonKey: String

    val roomName: String

    val sessionId: String

    val userId: String

    val courseExtensionInfo: CourseExtensionInfo?

    val endTime: Long

    val isLive: Boolean

    fun getLessonState(lessonType: Int): Int

    val isConnected: Boolean

    val isFinished: Boolean
}
