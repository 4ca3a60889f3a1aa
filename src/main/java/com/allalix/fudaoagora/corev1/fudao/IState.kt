/*
 * Class lifecycle callbacks for start, pause, resume, end, idle, stop, reconnect and recovery,
 * plus heartbeat replies and four separate kinds of class error.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp

interface IState {
    fun onClassStart()
    fun onHeartBeat(resp: RoomHeartBeatResp)
    fun onClassError(error: ClassRoomError)
    fun onNetworkError(error: ClassRoomError)
    fun onWarning(error: ClassRoomError)
    fun onFatalError(error: ClassRoomError)
    fun onClassEnd()
    fun onClassPause()
    fun onClassResume()
    fun onIdle()
    fun onStop()
    fun onReconnect()
    fun onRecover()
}
