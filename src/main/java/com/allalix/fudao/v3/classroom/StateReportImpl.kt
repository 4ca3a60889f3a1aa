/*
 * Sends each client state to the transport only while broadcaster is true; setBroadcaster can
 * switch this at any time.
 */
package com.allalix.fudao.v3.classroom

class StateReportImpl(private val classTransport: ClassTransport, private var broadcaster: Boolean) : ClassSession.StateReport {

    fun setBroadcaster(broadcaster: Boolean) {
        this.broadcaster = broadcaster
    }

    override fun reportState(state: ClientState) {
        if (broadcaster) {
            classTransport.sendClientState(state)
        }
    }
}
