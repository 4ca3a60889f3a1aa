/*
 * Handles the leave-room HTTP result and reports its code as an analytics event. Code 0 sets
 * NewUIClassSession.isEnabled back to true and logs a close success; any other code logs a close
 * failure.
 */
package com.allalix.fudao.v4.newui

import com.allalix.fudao.v4.RtApiUmengEvent
import com.allalix.fudao.v4.YxFudao
import com.allalix.network.YxHttpResult
import io.reactivex.functions.Consumer

internal object LeaveRoomResultConsumer : Consumer<YxHttpResult<Any>> {
    override fun accept(result: YxHttpResult<Any>) {
        RtApiUmengEvent.report("rt_api_room_leave", result.code)
        if (result.code == 0) {
            NewUIClassSession.isEnabled = true
            YxFudao.clientLogApi?.classSessionCloseSuccess()
        } else {
            YxFudao.clientLogApi?.classSessionCloseFail(result.code)
        }
    }
}
