/*
 * Lifecycle contract for a classroom state handler: start, connect, reconnect, leave and stop
 * events, activity resume, pause and destroy callbacks, and errors split into warning, failure,
 * rejection and unexplained cases, each carrying a ClassRoomError.
 */
package com.allalix.fudaoagora.corev4.newui.alert

import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp

interface IState{

    /**
     * 开始启动
     */
    fun onStart()

    /**
     * 未知原因异常
     */
    fun onError(error: ClassRoomError)

    /**
     * 心跳查询的异常
     */
    fun onHeartBeat(heartBeat: RoomHeartBeatResp)
    /**
     * 退出房间
     */
    fun onStop()

    /**
     * 课堂error级别告警
     */
    fun onWarning(error: ClassRoomError)
    /**
     * activity onResume
     */
    fun onResume()

    /**
     * 上课失败
     */
    fun onFailure(error: ClassRoomError)

    /**
     * activity onPause
     */

    fun onPause()

    fun onReject(error: ClassRoomError)

    fun onReconnect()

    fun onLeave()

    fun onConnected()

    fun onDestroy()
}
