/*
 * Process-wide holder for the current ClassSession and the mic, camera and screen-share flags,
 * kept between screens. Setters overwrite values and getters read them. reset() restores every
 * field to its declared default.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.fudao.v1.classroom.ClassSession

/**
 * 全局缓存 ClassSession 和课堂中途状态
 */
object ClassSessionHolder {
    /**
     * Null before the first set and after reset, so callers must handle null.
     */
    private var classSession: ClassSession? = null
    private var micEnabled = false
    private var cameraEnabled = false
    private var screenShared = false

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

    fun reset() {
        classSession = null
        micEnabled = false
        cameraEnabled = false
        screenShared = false
    }
}
