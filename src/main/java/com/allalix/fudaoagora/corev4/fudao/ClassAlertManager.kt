/*
 * Forwards classroom events from the activity to a state handler and an alert handler, both chosen
 * once at construction by lessonType. Heartbeats reach both handlers, errors and lifecycle events
 * reach only the state handler, and the exit prompt reaches only the alert handler.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp

class ClassAlertManager(private val lessonType: Int,
                        private val classInfo: ClassBasicInfo?,
                        private val activity: FudaoActivity,
                        private val lessonKey: String) {
    // lesson type 3 uses the dial implementations, everything else the classroom ones
    private val state: IState = if (lessonType == 3) {
        DailStateImpl(activity)
    } else {
        // A null classInfo gives a start and end time of 0.
        ClassroomStateImpl(activity, classInfo?.startTime ?: 0, classInfo?.endTime ?: 0, classInfo)
    }
    private val alert: IAlert = if (lessonType == 3) {
        DailAlertImpl(activity)
    } else {
        // A null lessonToken becomes an empty string.
        ClassroomAlertImpl(activity, classInfo?.startTime ?: 0, classInfo?.endTime ?: 0, classInfo?.lessonToken
                ?: "", lessonKey)
    }

    fun dispatchHeartBeat(heartBeat: RoomHeartBeatResp) {
        // State is updated before the alert reacts to the same heartbeat.
        state.onHeartBeat(heartBeat)
        alert.showHeartBeatAlert(heartBeat)
    }

    fun handleError(error: ClassRoomError) {
        state.onClassError(error)
    }

    fun onResume() {
        // Resume calls onPrepare and pause calls onRelease.
        state.onPrepare()
    }

    fun onPause() {
        state.onRelease()
    }

    fun onStop() {
        // Activity stop calls state.onStart.
        state.onStart()
    }

    fun onDestroy() {
        // Destroy and onEnd both call state.onStop.
        state.onStop()
    }

    fun onEnd() {
        state.onStop()
    }

    fun handleConnected() {
        state.onConnected()
    }

    fun handleTokenError(error: ClassRoomError) {
        state.onResumeError(error)
    }

    fun handleLeaveError(error: ClassRoomError) {
        state.onCriticalError(error)
    }

    fun start() {
        // Starting marks the state as reconnecting and clears any visible alert.
        state.onReconnecting()
        alert.dismissAlert()
    }

    fun handleSessionError(error: ClassRoomError) {
        state.onStartError(error)
    }

    fun showAlert(confirm: (() -> Unit)?, cancel: (() -> Unit)?) {
        alert.exitFudao(confirm, cancel)
    }
}
