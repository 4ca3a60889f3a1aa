/*
 * Routes classroom events to a status display (IState) and an alert helper (IAlert), using the
 * Dail versions for lesson type 3 and the classroom versions otherwise. Most methods forward to
 * one IState callback under a different name, and heartbeats go to both objects. Missing classInfo
 * turns into zero start and end times and an empty token.
 */
package com.allalix.fudaoagora.corev4.newui.alert

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity

class ClassAlertManager(
        private val lessonType: Int,
        private val classInfo: ClassBasicInfo?,
        private val activity: NewUIFudaoActivity,
        private val lessonKey: String
) {
    fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        state.onHeartBeat(heartBeat)
        alert.onHeartBeat(heartBeat)
    }
    fun onPeerNetworkPoor(error: ClassRoomError) {
        state.onError(error)
    }

    fun onJoinRoom() {
        state.onReconnect()
    }

    fun onNetworkPoorHint(error: ClassRoomError) {
        state.onReject(error)
    }

    fun onLeaveRoom() {
        state.onDestroy()
    }

    fun onNetworkPoor(error: ClassRoomError) {
        state.onWarning(error)
    }

    // lesson type 3 uses the Dail implementations
    private val state = if (lessonType == 3) DailStateImpl(activity)
    else ClassroomStateImpl(activity, classInfo?.startTime ?: 0L, classInfo?.endTime ?: 0L, classInfo)

    /**
     * Both properties are built when the manager is constructed, so a DailStateImpl adds its
     * status view to the activity right away.
     */
    private val alert = if (lessonType == 3) DailAlertImpl(activity)
    else ClassroomAlertImpl(activity, classInfo?.startTime
            ?: 0L, classInfo?.endTime
            ?: 0L, classInfo?.lessonToken ?: "", lessonKey)

    fun reset() {
        state.onResume()
    }

    fun hide() {
        state.onPause()
    }

    fun clear() {
        state.onStop()
    }

    fun onConnected() {
        state.onConnected()
    }

    /**
     * State goes first: for the Dail state, onStart marks the lesson finished before the alert
     * hears about room entry.
     */
    fun finish() {
        state.onStart()
        alert.onEnterRoom()
    }

    fun onRoomError(error: ClassRoomError) {
        state.onFailure(error)
    }

    fun showExitDialog(onResult: ((Boolean) -> Unit)?, closeAction: (() -> Unit)?) {
        alert.exitFudao(onResult, closeAction)
    }
}
