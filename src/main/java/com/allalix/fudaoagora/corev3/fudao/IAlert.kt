/*
 * Callbacks for room heartbeats and server QoS updates, plus calls to exit tutoring, optionally
 * with confirm and cancel actions, and to dismiss the alert.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.classroom.ServerQoS

interface IAlert {
    fun onHeartBeat(resp: RoomHeartBeatResp)
    fun onQoSUpdate(serverQoS: ServerQoS)
    /**
     * 退出辅导
     */
    fun exitFudao(onConfirm: (() -> Unit)?, onCancel: (() -> Unit)? = {})

    /**
     * 退出辅导
     */
    fun exitFudao()

    /**
     * 关闭弹窗
     */
    fun dismissAlert()
}
