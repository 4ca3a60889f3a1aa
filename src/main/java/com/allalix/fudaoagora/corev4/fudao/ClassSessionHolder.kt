/*
 * Holds process-wide state for one class session: the session plus independent ready, started and
 * finished flags. The setters do not check one another, so they can be called in any order. reset
 * returns everything to null or false before the next session.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudao.v4.classroom.ClassSession

object ClassSessionHolder {

    private var classSession: ClassSession? = null
    private var ready = false
    private var started = false
    private var finished = false

    fun setClassSession(classSession: ClassSession) {
        this.classSession = classSession
    }

    fun setStarted(started: Boolean) {
        this.started = started
    }

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun isReady() = ready

    fun reset() {
        classSession = null
        ready = false
        started = false
        finished = false
    }

    fun getClassSession() = classSession

    fun isFinished() = finished

    fun isStarted() = started

    fun setFinished(finished: Boolean) {
        this.finished = finished
    }
}
