/*
 * Routes classroom heartbeats, state changes and errors from a supervise activity to two delegates
 * built around that activity: one for classroom state and one for alerts. Every public method
 * forwards to one or both delegates and keeps no state of its own.
 */
package com.allalix.fudaoagora.corev1.supervise

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudaoagora.corev1.fudao.IAlert
import com.allalix.fudaoagora.corev1.fudao.IState

class SuperviseClassAlertManager(private val classInfo: ClassBasicInfo?,
                                 private val activity: SuperviseActivity,
                                 private val lessonKey: String) {

  private val stateImpl: IState = SuperviseClassroomStateImpl(activity)

  /**
   * Missing class info becomes start and end times of 0 and an empty lesson token.
   */
  private val alertImpl: IAlert = SuperviseClassroomAlertImpl(activity, classInfo?.startTime
      ?: 0, classInfo?.endTime ?: 0, classInfo?.lessonToken ?: "")

  fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
    // Heartbeats reach the state delegate before the alert delegate.
    stateImpl.onHeartBeat(heartBeat)
    alertImpl.onHeartBeat(heartBeat)
  }

  fun onStateStart() = stateImpl.onClassPause()

  fun onStateResume() = stateImpl.onClassResume()

  fun onErrorStart(error: ClassRoomError) = stateImpl.onWarning(error)


  fun onStateStop() {
    stateImpl.onReconnect()
  }

  fun onErrorResume(error: ClassRoomError) {
    stateImpl.onNetworkError(error)
  }

  fun onStateFinish() {
    stateImpl.onRecover()
  }

  fun onErrorStop(error: ClassRoomError) {
    stateImpl.onFatalError(error)
  }

  fun onStateReset() {
    stateImpl.onStop()
  }

  fun dismissAlerts() {
    stateImpl.onClassStart()
    alertImpl.onAlertShow()
  }

  fun onError(error: ClassRoomError) {
    stateImpl.onClassError(error)
  }

  fun onStateEnd() {
    stateImpl.onClassEnd()
  }

  fun setCallbacks(onExit: (() -> Unit)?, onBack: (() -> Unit)?) {
    // Either callback may be null, and both go to the alert delegate.
    alertImpl.exitFudao(onExit, onBack)
  }
}
