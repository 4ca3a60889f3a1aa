/*
 * Routes classroom events from the supervise screen to two collaborators: an IState that receives
 * lifecycle and error callbacks, and an IAlert that owns the exit dialogs. Heartbeats go to both,
 * so the alert's elapsed-time value stays current for its exit decision.
 */
package com.allalix.fudaoagora.corev3.supervise

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev3.fudao.IAlert
import com.allalix.fudaoagora.corev3.fudao.IState

class SuperviseClassAlertManager(
        private val classInfo: ClassBasicInfo?,
        private val activity: SuperviseActivity,
        private val lessonKey: String) {

    private val state: IState = SuperviseClassroomStateImpl(activity)

    /**
     * With no classInfo, start and end both default to 0, so the alert's scheduled length is 0 and
     * any elapsed time passes its end-class check for a broadcaster.
     */
    private val alert: IAlert = SuperviseClassroomAlertImpl(activity,
            classInfo?.startTime ?: 0,
            classInfo?.endTime ?: 0,
            classInfo?.lessonToken ?: "")

    fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        state.onHeartBeat(heartBeat)
        alert.onHeartBeat(heartBeat)
    }

    fun onRoomError(error: ClassRoomError) {
        state.onWarning(error)
    }

    fun startLesson() {
        state.onFinish()
    }

    fun pauseLesson(){
        state.onReconnected()
    }

    fun resumeLesson(){
        state.onResume()
    }

    fun stopLesson() {
        state.onStop()
    }

    fun finishLesson() {
        state.onPause()
    }

    fun notifyConnected() {
        state.onConnected()
    }

    fun onStateError(error: ClassRoomError) {
        state.onFatalError(error)
    }

    fun onRoomDisconnect(error: ClassRoomError) {
        state.onError(error)
    }

    fun release() {
        state.onStart()
        alert.exitFudao()
    }
    fun onClassError(error:ClassRoomError){
        state.onNetworkError(error)
    }

    /**
     * Either callback may be null. The alert chooses the dialog from the broadcaster flag and the
     * last reported duration.
     */
    fun showExitDialog(closeAction: (() -> Unit)?, leaveAction: (() -> Unit)?) {
        alert.exitFudao(closeAction, leaveAction)
    }
}
