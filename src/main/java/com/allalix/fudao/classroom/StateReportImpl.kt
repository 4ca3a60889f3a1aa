/*
 * Passes client state to ClassTransport only while enabled is true. Reports made while it is false
 * are dropped rather than queued.
 */
package com.allalix.fudao.classroom

class StateReportImpl(private val classTransport: ClassTransport,
                      var enabled: Boolean) : ClassSession.StateReport {
    override fun reportClientState(state: ClientState) {
        if (enabled) {
            classTransport.updateClientState(state)
        }
    }
}
