package com.allalix.fudaoagora.corev4.fudao

import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo

/**
 * Only isDebug can be set as a property. The token and start time change through setters, and
 * courseExtensionInfo may be null.
 */
interface ClassAdapter {

    val isClosed: Boolean

    val isReady: Boolean

    var isDebug: Boolean

    val isConnected: Boolean

    fun setToken(token: String)

    val roomId: String

    fun setStartTime(startTime: Long)

    val duration: Long

    val lessonToken: String

    fun getStateCode(code: Int): Int

    val userName: String

    val lessonId: Long

    val lessonKey: String

    val courseExtensionInfo: CourseExtensionInfo?

    val sessionId: String

}
