/*
 * Receives a classroom connection's lifecycle events, from connecting through pause, resume and
 * stop to release and close, along with error reports carrying a ClassRoomError and periodic
 * heartbeat responses.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.api.entity.RoomHeartBeatResp

interface IState {

    /**正在连接*/
    fun onConnecting()

    /**连接成功*/
    fun onConnected()

    /**断开连接*/
    fun onDisconnected()

    fun onResumed()

    fun onReleased()

    fun onPaused()

    fun onStopped()

    /**重连失败*/
    fun onReconnectError(error: ClassRoomError)

    fun onError(error: ClassRoomError)

    /**异常错误*/
    fun onFailed(error: ClassRoomError)

    fun onWarning(error: ClassRoomError)

    /**关闭*/
    fun onClosed()

    fun onHeartBeat(resp: RoomHeartBeatResp)
}
