/*
 * Lifecycle callbacks for a tutoring session, from start through pause, resume, stop and finish.
 * Fatal errors, non-fatal errors, warnings and network errors each have their own callback
 * carrying a ClassRoomError, and further callbacks cover heartbeats and RTC reconnecting,
 * reconnected and connected.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp

interface IState {
    /**
     * 辅导开始
     */
    fun onStart()

    /**
     * 辅导暂停
     */
    fun onPause()

    /**
     * 辅导恢复
     */
    fun onResume()

    /**
     * 辅导结束
     */
    fun onStop()

    /**
     * 辅导完全结束
     */
    fun onFinish()

    /**
     * 致命错误
     */
    fun onFatalError(error: ClassRoomError)


    /**
     * 非致命错误
     */
    fun onError(error: ClassRoomError)

    /**
     * 告警
     */
    fun onWarning(error: ClassRoomError)

    /**
     * RTC网络错误，需要的提示的错误
     */
    fun onNetworkError(error: ClassRoomError)


    /**
     * 心跳回调
     */
    fun onHeartBeat(resp: RoomHeartBeatResp)

    /**
     * RTC 重连中
     */
    fun onReconnecting()

    /**
     * RTC 重连成功
     */
    fun onReconnected()

    fun onConnected()

}
