/*
 * Forwards client state to the transport only while enabled is true. Because enabled is a public
 * var, reporting can be switched at runtime, and calls made while it is off are dropped rather
 * than queued.
 */
package com.allalix.fudao.v1.classroom

class StateReportImpl(private val classTransport: ClassTransport, var enabled: Boolean) :
    ClassSession.StateReport {
    override fun reportClientState(state: ClientState) {
        if (enabled) {
            classTransport.updateClientState(state)
        }
    }

}
