/*
 * Forwards classroom lifecycle, error and heartbeat events to a state handler and an alert
 * handler, both picked once at construction from mode. Most calls go to the state handler alone.
 * Heartbeats reach both handlers, and disabling the camera stops the state and then shows an
 * alert.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp

internal class ClassAlertManager(private val mode: Int, private val basicInfo: ClassBasicInfo?, private val activity: FudaoActivity, private val lessonKey: String) {

    // Mode 3 uses the dial implementations, every other mode the classroom ones
    private val state: IState = if (mode == 3) DailStateImpl(activity) else ClassroomStateImpl(activity,
            basicInfo?.startTime ?: 0,
            basicInfo?.endTime ?: 0, basicInfo)

    /**
     * Missing basicInfo falls back to zero start and end times and an empty lesson token, so the
     * alert is still built.
     */
    private val alert: IAlert = if (mode == 3) DailAlertImpl(activity) else ClassroomAlertImpl(activity,
            basicInfo?.startTime ?: 0,
            basicInfo?.endTime ?: 0,
            basicInfo?.lessonToken ?: "",
            lessonKey)

    /**
     * State is updated before the alert sees the same heartbeat.
     */
    fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        state.onHeartBeat(heartBeat)
        alert.onHeartBeat(heartBeat)
    }

    fun reportError(error: ClassRoomError) {
        state.onClassError(error)
    }

    fun reportWarning(error: ClassRoomError) {
        state.onWarning(error)
    }

    fun reportNotice(error: ClassRoomError) {
        state.onNetworkError(error)
    }

    fun reportFatal(error: ClassRoomError) {
        state.onFatalError(error)
    }

    fun start() {
        state.onClassStart()
    }

    fun stop() {
        state.onClassEnd()
    }

    fun pause() {
        state.onClassPause()
    }

    fun resume() {
        state.onClassResume()
    }

    fun enableCamera() {
        state.onReconnect()
    }

    fun disableCamera() {
        state.onStop()
        alert.onAlertShow()
    }

    fun mute() {
        state.onRecover()
    }

    /**
     * Either callback may be null; both are passed as given to the alert's exit dialog.
     */
    fun showDialog(onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?) {
        alert.exitFudao(onConfirm, onCancel)
    }

}
