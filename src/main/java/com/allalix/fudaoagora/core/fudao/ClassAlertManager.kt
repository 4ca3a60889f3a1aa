/*
 * Routes classroom lifecycle, error and heartbeat events to a state handler and an alert handler,
 * both chosen once at construction from the mode. Most methods forward to the state handler alone.
 * Heartbeats and release reach both handlers, and the exit dialog goes only to the alert handler.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.api.fudao.ClassBasicInfo

class ClassAlertManager(mode: Int, basicInfo: ClassBasicInfo?, activity: FudaoActivity,
                        lessonKey: String) {

    private val state: IState
    private val alert: IAlert


    init {
        // mode 3 uses the dial implementations, every other mode the classroom ones
        state = when (mode) {
            3 -> {
                DailStateImpl(activity)
            }
            else -> {
                // A null basicInfo gives start and end times of 0 and passes null through as the
                // info.
                ClassroomStateImpl(activity, basicInfo?.startTime ?: 0L,
                        basicInfo?.endTime ?: 0L, basicInfo)
            }
        }

        alert = when (mode) {
            3 -> {
                DailAlertImpl(activity)
            }
            else -> {
                // The alert side gets the same times plus the lesson token, which is empty when
                // basicInfo or its token is null.
                ClassroomAlertImpl(activity, basicInfo?.startTime ?: 0L,
                        basicInfo?.endTime ?: 0L, basicInfo?.lessonToken ?: "", lessonKey)
            }
        }
    }

    fun onWarning(error: ClassRoomError){
        state.onWarning(error)
    }

    fun onError(error: ClassRoomError) {
        state.onReconnectError(error)
    }

    fun onFinish() {
        state.onReleased()
    }

    fun onStart() {
        state.onStarted()
    }

    fun onEnd() {
        state.onStopped()
    }

    fun onPause() {
        state.onConnected()
    }

    fun onResume() {
        state.onDisconnected()
    }

    fun onDestroy() {
        state.onClosed()
    }

    fun onFatalError(error: ClassRoomError) {
        state.onFailed(error)
    }


    /**
     * The state handler sees each heartbeat before the alert handler does.
     */
    fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        state.onHeartBeat(heartBeat)
        alert.onHeartBeat(heartBeat)
    }


    fun onNetworkError(error: ClassRoomError) {
        state.onError(error)
    }


    fun release() {
        state.onConnecting()
        alert.dismissAlert()
    }

    fun showDialog(onShow: (() -> Unit)?, onDismiss: (() -> Unit)?) {
        alert.exitFudao(onShow, onDismiss)
    }

}
