/*
 * Declares callbacks for classroom lifecycle events: readiness, reconnecting and connected,
 * heartbeat responses, prepare, start, resume, stop and release, and class, start, resume or
 * critical errors carrying a ClassRoomError.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp

interface IState {

    fun onReady()
    fun onReconnecting()
    fun onConnected()
    fun onHeartBeat(resp: RoomHeartBeatResp)
    fun onPrepare()
    fun onStart()
    fun onStartError(error: ClassRoomError)
    fun onResume()
    fun onResumeError(error: ClassRoomError)
    fun onStop()
    fun onRelease()
    fun onClassError(error: ClassRoomError)
    fun onCriticalError(error: ClassRoomError)
}
