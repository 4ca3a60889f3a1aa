/*
 * Sends client state over the class transport only while the broadcaster flag is set, and
 * setBroadcaster can change that flag later.
 */
package com.allalix.fudao.v4.newui

import com.allalix.fudao.v4.classroom.ClientState

class NewUIStateReportImpl(
        private val classTransport: NewUIClassTransport,
        private var broadcaster: Boolean
) : NewUIClassSession.StateReport {


    fun setBroadcaster(isBroadcaster: Boolean) {
        broadcaster = isBroadcaster
    }

    override fun report(state: ClientState) {
        if (broadcaster) {
            classTransport.sendClientState(state)
        }
    }
}
