/*
 * Contract for an alert handler that receives heartbeat, QoS and room-entry events, dismisses
 * alerts and runs the exit flow.
 */
package com.allalix.fudaoagora.corev4.newui.alert

import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classroom.ServerQoS

interface IAlert{
    fun dismissAlert()
    fun exitFudao(onResult: ((Boolean) -> Unit)?, onCancel: (() -> Unit)? = {})
    fun onHeartBeat(heartBeat: RoomHeartBeatResp)
    fun onQoSUpdate(qos: ServerQoS)
    fun onEnterRoom()
}
