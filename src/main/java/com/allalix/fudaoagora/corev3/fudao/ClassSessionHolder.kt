/*
 * Holds, process-wide, the current ClassSession and three started, ended and paused flags. Each
 * setter only overwrites its own field, and nothing keeps the flags consistent with each other, so
 * callers must do that.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudao.v3.classroom.ClassSession

object ClassSessionHolder{

    private var classStarted = false
    private var classEnded = false
    private var classPaused = false
    private var classSession: ClassSession? = null

    fun setClassSession(classSession: ClassSession) {
        this.classSession = classSession
    }

    fun setClassEnded(ended: Boolean) {
        this.classEnded = ended
    }

    fun setClassStarted(started: Boolean) {
        this.classStarted = started
    }

    fun isClassStarted(): Boolean {
        return classStarted
    }

    /**
     * Clears the session and all flags so the next class starts from an empty state.
     */
    fun reset() {
        classSession = null
        classStarted = false
        classEnded = false
        classPaused = false
    }


    fun getSession() : ClassSession? {
        return classSession
    }

    fun isClassPaused(): Boolean {
        return classPaused
    }

    fun isClassEnded(): Boolean {
        return classEnded
    }

    fun setClassPaused(paused: Boolean) {
        classPaused = paused
    }
}
