package com.allalix.fudao.v4.newui

import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.fudao.v4.classroom.PhoneStateReceiver

/**
 * The phone-state receiver of the new-UI session: an answered call is reported through that
 * session's state report.
 */
class NewUIPhoneStateReceiver(private val newUISession: NewUIClassSession) : PhoneStateReceiver(null) {

    override fun reportAnswerPhone() {
        newUISession.stateReport.report(ClientState.AnswerPhone)
    }
}
