/*
 * Callbacks for showing or hiding an alert, receiving server QoS and heartbeat data, and asking to
 * leave the session.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.classroom.ServerQoS

interface IAlert {
    fun onAlertShow()
    fun onAlertHide()
    fun onQoSUpdate(qos: ServerQoS)
    fun onHeartBeat(resp: RoomHeartBeatResp)
    fun exitFudao(onConfirm: (() -> Unit)?, onCancel: (() -> Unit)? = {})
}
