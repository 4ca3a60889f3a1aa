package com.allalix.fudao

/**
 * The classroom's process-wide state, written from its callers: the call state (900001 a call is
 * ringing, 900002 in class, 900003 idle) and the kick-out alert switch read by
 * GlobalAlertDialogManager (900001 keeps the old kick-out, re-login and notice alerts off, 900002
 * the new kick-out alert; any other value keeps every alert on).
 */
class ClassSystem private constructor() {

    var kickoutMode: Int = 0

    private var status: Int = 900003

    fun setStatus(status: Int) {
        this.status = status
    }

    companion object {
        val instance: ClassSystem by lazy { ClassSystem() }

        fun currentState(): Int = instance.status

        /** Reports the call state (one of the codes above). */
        fun reportCode(code: Int) = instance.setStatus(code)
    }
}
