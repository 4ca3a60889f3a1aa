/*
 * Picks one IState and one IAlert implementation by lesson type and forwards the host activity's
 * events to them. Most events reach only the state object, heartbeats reach both, and release and
 * showDialog drive the alert's exit. Event names do not map one to one, for example onPause calls
 * state.onFinish and onDestroy calls state.onPause, so check the target method before changing a
 * forwarder.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp

class ClassAlertManager(
    private val lessonType: Int,
    private val classInfo: ClassBasicInfo?,
    private val activity: FudaoActivity,
    private val lessonKey: String
) {

    // Lesson type 3 uses the dial implementations, all others the classroom ones
    private val state: IState = if (lessonType == 3) {
        DailStateImpl(activity)
    } else {
        // Without classInfo both times fall back to 0L, and the alert below gets the same
        // defaults.
        ClassroomStateImpl(
            activity,
            classInfo?.startTime ?: 0L,
            classInfo?.endTime ?: 0L,
            classInfo
        )
    }

    private val alert: IAlert = if (lessonType == 3) {
        DailAlertImpl(activity)
    } else {
        ClassroomAlertImpl(
            activity,
            classInfo?.startTime ?: 0L,
            classInfo?.endTime ?: 0L,
            classInfo?.lessonToken ?: "",
            lessonKey
        )

    }

    fun onConnected() {
        state.onConnected()
    }

    fun onClassError(error: ClassRoomError) {
        state.onWarning(error)
    }

    fun onPause() {
        state.onFinish()
    }

    fun onResume() {
        state.onReconnected()
    }

    fun onStart() {
        state.onResume()
    }

    fun onStop() {
        state.onStop()
    }

    fun onDestroy() {
        state.onPause()
    }

    fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        // The state object handles each heartbeat before the alert sees the same one.
        state.onHeartBeat(heartBeat)
        alert.onHeartBeat(heartBeat)
    }

    fun onRoomFailure(error: ClassRoomError) {
        state.onError(error)
    }

    fun release() {
        state.onStart()
        // Calls exitFudao with no arguments, unlike showDialog, which passes both callbacks.
        alert.exitFudao()
    }

    fun onRoomError(error: ClassRoomError) {
        state.onNetworkError(error)
    }

    fun onRoomWarning(error: ClassRoomError) {
        state.onFatalError(error)
    }

    fun showDialog(onWaitPlan: (() -> Unit)?, onCancel: (() -> Unit)?) {
        alert.exitFudao(onWaitPlan, onCancel)
    }

}
