/*
 * Handles the leave-room HTTP result. It first reports the code as an analytics event. A code of 0
 * logs that the session closed and sets ClassSession.debugEnabled; any other code logs a close
 * failure with that code.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v4.RtApiUmengEvent
import com.allalix.fudao.v4.YxFudao
import com.allalix.network.YxHttpResult
import io.reactivex.functions.Consumer

object LeaveRoomResultConsumer : Consumer<YxHttpResult<Any>> {

    override fun accept(result: YxHttpResult<Any>) {
        RtApiUmengEvent.report("rt_api_room_leave", result.code)
        if (result.code == 0) {
            ClassSession.debugEnabled = true
            YxFudao.clientLogApi?.classSessionCloseSuccess()
        } else {
            YxFudao.clientLogApi?.classSessionCloseFail(result.code)
        }
    }
}
