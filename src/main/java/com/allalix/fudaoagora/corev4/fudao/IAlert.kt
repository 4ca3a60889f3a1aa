/*
 * Declares the alerts an implementer shows: timeout, server QoS and heartbeat warnings, an exit
 * confirmation with optional callbacks, and dismissal.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classroom.ServerQoS

interface IAlert {
    fun showTimeoutAlert()
    fun showQosAlert(qos: ServerQoS)
    fun showHeartBeatAlert(resp: RoomHeartBeatResp)
    fun exitFudao(onConfirm: (() -> Unit)?, onCancel: (() -> Unit)? = {})
    fun dismissAlert()
}
