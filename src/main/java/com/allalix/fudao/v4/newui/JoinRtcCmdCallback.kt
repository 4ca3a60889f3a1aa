/*
 * Handles a failed join-RTC command. It logs the error code, then resends the command for the same
 * uid after 3 seconds on drawPlateHandler. Once joinRtcCount passes 3, it posts a bad-network room
 * error instead.
 */
package com.allalix.fudao.v4.newui

import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.YxFudao

class JoinRtcCmdCallback(
    private val impl: NewUIClassSessionRtcImpl,
    private val uid: Int
) : (Int) -> Unit {
    override fun invoke(errCode: Int) {
        YxFudao.clientLogApi?.sendNotifyJoinRtcFailed(errCode)
        // A count of 4 or more stops the retries, so no further sendJoinRtcCmd is scheduled.
        if (impl.joinRtcCount > 3) {
            impl.drawPlateHandler.post {
                impl.listener.onRoomErrorH(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 6))
            }
            return
        }
        impl.drawPlateHandler.postDelayed({
            impl.sendJoinRtcCmd(uid)
        }, 3000L)
    }
}
