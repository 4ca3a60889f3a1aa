/*
 * Bundles the supervise classroom's state handler and alert handler behind one object that the
 * activity calls with classroom events. Each public method forwards to one or both handlers.
 * Heartbeats reach both handlers, and destroy notifies the state before it dismisses alerts.
 */
package com.allalix.fudaoagora.corev4.supervise

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev4.fudao.IAlert
import com.allalix.fudaoagora.corev4.fudao.IState

class SuperviseClassAlertManager(
    private val classInfo: ClassBasicInfo?,
    private val activity: SuperviseActivity,
    private val lessonKey: String
) {

    private val classroomState: IState = SuperviseClassroomStateImpl(activity)
    /**
     * A null classInfo yields 0 for both times and an empty token, so the alert sees a class
     * duration of 0.
     */
    private val alert: IAlert = SuperviseClassroomAlertImpl(
        activity,
        classInfo?.startTime ?: 0L,
        classInfo?.endTime ?: 0L,
        classInfo?.lessonToken ?: ""
    )


    /**
     * The alert stores the heartbeat duration, which later decides which exit dialog
     * showLeaveDialog opens.
     */
    fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        classroomState.onHeartBeat(heartBeat)
        alert.showHeartBeatAlert(heartBeat)
    }

    fun onRoomError(error: ClassRoomError) {
        classroomState.onClassError(error)
    }

    fun pauseClass() {
        classroomState.onPrepare()
    }

    fun resumeClass() {
        classroomState.onRelease()
    }

    fun stopClass() {
        classroomState.onStart()
    }

    fun startClass() {
        classroomState.onResume()
    }

    fun endClass() {
        classroomState.onStop()
    }

    fun handleConnected() {
        classroomState.onConnected()
    }

    fun onWarning(error: ClassRoomError) {
        classroomState.onResumeError(error)
    }

    fun onNotice(error: ClassRoomError) {
        classroomState.onCriticalError(error)
    }

    fun destroy() {
        classroomState.onReconnecting()
        alert.dismissAlert()
    }

    fun onStateError(error: ClassRoomError) {
        classroomState.onStartError(error)
    }

    /**
     * Either action may be null; the alert then skips invoking it.
     */
    fun showLeaveDialog(leaveAction: (() -> Unit)?, closeAction: (() -> Unit)?) {
        alert.exitFudao(leaveAction, closeAction)
    }

}
