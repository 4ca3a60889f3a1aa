/*
 * Handles the server response to a leave-room request by reporting its code as an analytics event
 * and then logging success or failure. As a stateless singleton Consumer, it can be passed
 * directly as an RxJava subscriber.
 */
package com.allalix.fudao.classroom

import com.allalix.fudao.RtApiUmengEvent
import com.allalix.fudao.YxFudao
import com.allalix.network.YxHttpResult
import io.reactivex.functions.Consumer

object LeaveRoomResultConsumer : Consumer<YxHttpResult<Any>> {
    override fun accept(t: YxHttpResult<Any>) {
        handleLeaveRoomResult(t)
    }

    private fun handleLeaveRoomResult(result: YxHttpResult<*>) {
        // The code is reported before branching, so analytics receives every result, whether it
        // succeeded or failed.
        RtApiUmengEvent.reportErrorCode("rt_api_room_leave", result.code)
        // Only code 0 counts as success; any other value is passed unchanged to the failure log.
        if (result.code == 0) {
            YxFudao.instance.clientLogApi?.logLeaveRoomSuccess()
        } else {
            YxFudao.instance.clientLogApi?.logLeaveRoomFailed(result.code)
        }
    }
}
