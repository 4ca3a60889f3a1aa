/*
 * Handles a failed join-RTC notify. It logs the error, then resends for the same uid after 3000 ms
 * while joinAttemptCount is at most 3.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v4.YxFudao

class SendJoinRtcCmdCallback(private val rtcImpl: com.allalix.fudao.v4.classroom.ClassSessionRtcImpl, private val uid: Int) : (Int) -> Unit {
    override fun invoke(error: Int) {
        YxFudao.clientLogApi?.sendNotifyJoinRtcFailed(error)
        if (rtcImpl.joinAttemptCount <= 3) {
            rtcImpl.drawPlateHandler.postDelayed({
                rtcImpl.sendJoinRtcCmd(uid)
            }, 3000)
        }
    }
}
