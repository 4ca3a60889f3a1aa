/*
 * Passes each classroom event of the supervise screen to a state handler and, for heartbeats and
 * exit prompts, to an alert handler; both handlers are built once in the constructor. Most methods
 * forward to a single state callback, sometimes under a different name.
 */
package com.allalix.fudaoagora.core.supervise

import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudaoagora.core.fudao.IAlert
import com.allalix.fudaoagora.core.fudao.IState
import com.allalix.hfs.fudao.mvp.BaseActivity

/**
 * Forwards classroom events of the supervise screen to its state and alert handlers.
 */
class SuperviseClassAlertManager(
        private val classBasicInfo: ClassBasicInfo?,
        private val activity: SuperviseActivity,
        private val lessonKey: String) {

    private val state: IState =
            SuperviseClassroomStateImpl(activity as BaseActivity)
    private val alert: IAlert

    init {
        // A null classBasicInfo gives the alert a start and end time of 0 and an empty token
        // instead of failing.
        val startTime = classBasicInfo?.startTime ?: 0L
        val endTime = classBasicInfo?.endTime ?: 0L
        val lessonToken = classBasicInfo?.lessonToken ?: ""

        alert = SuperviseClassroomAlertImpl(activity, startTime, endTime, lessonToken)
    }

    fun handleHeartBeat(resp: RoomHeartBeatResp) {
        // The state is updated before the alert sees the same heartbeat.
        state.onHeartBeat(resp)
        alert.onHeartBeat(resp)
    }

    fun startClass() {
        state.onConnected()
    }

    fun stopClass() {
        state.onDisconnected()
    }

    fun onRoomError(error: ClassRoomError) {
        state.onError(error)
    }

    fun onClassError(error: ClassRoomError) {
        state.onWarning(error)
    }

    fun resume() {
        state.onResumed()
    }

    fun onLessonError(error: ClassRoomError) {
        state.onFailed(error)
    }

    fun stop() {
        state.onStopped()
    }

    fun onTeacherError(error: ClassRoomError) {
        state.onTeacherError(error)
    }

    fun close() {
        state.onClosed()
    }

    fun release() {
        // Releasing moves the state back to connecting, not released; onReleased is reached only
        // through releaseState.
        state.onConnecting()
        alert.dismissAlert()
    }


    fun releaseState() {
        state.onReleased()
    }

    /**
     * Both callbacks may be null and are passed unchanged to alert.exitFudao.
     */
    fun showAlert(exitClick: (() -> Unit)?, dismissClick: (() -> Unit)?) {
        alert.exitFudao(exitClick, dismissClick)
    }
}
