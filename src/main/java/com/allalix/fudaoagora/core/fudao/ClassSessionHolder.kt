/*
 * Keeps one process-wide session and three media flags in a singleton with plain unsynchronized
 * fields, so every caller sees the last value set.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.fudao.classroom.ClassSession

/**
 * Holds the current ClassSession and its flags.
 */
object ClassSessionHolder {
  private var classSession: ClassSession? = null

  private var micEnabled: Boolean = false

  private var cameraEnabled: Boolean = false

  private var screenShared: Boolean = false

  fun setClassSession(classSession: ClassSession) {
    this.classSession = classSession
  }

  fun getClassSession(): ClassSession? = classSession

  fun setMicEnabled(enabled: Boolean) {
    micEnabled = enabled
  }

  fun isMicEnabled(): Boolean = micEnabled

  fun setCameraEnabled(enabled: Boolean) {
    cameraEnabled = enabled
  }

  fun isCameraEnabled(): Boolean = cameraEnabled

  fun setScreenShared(enabled: Boolean) {
    screenShared = enabled
  }

  fun isScreenShared(): Boolean = screenShared

  /**
   * Clears the session and sets all flags back to false, the same state as before any setter ran.
   */
  fun reset() {
    classSession = null
    micEnabled = false
    cameraEnabled = false
    screenShared = false
  }
}
