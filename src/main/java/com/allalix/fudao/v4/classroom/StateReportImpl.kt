package com.allalix.fudao.v4.classroom

/**
 * Forwards client state only while isBroadcaster is true.
 */
class StateReportImpl(private val classTransport: ClassTransport, var isBroadcaster: Boolean) : ClassSession.StateReport {

    override fun reportClientState(state: ClientState) {
        // isBroadcaster is mutable, and while it is false reports are dropped silently.
        if (isBroadcaster) {
            classTransport.reportClientState(state)
        }
    }
}
