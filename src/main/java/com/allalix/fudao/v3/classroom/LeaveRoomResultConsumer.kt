/*
 * Handles the leave-room HTTP result: reports its code as an analytics event, then on code 0
 * re-enables ClassSession and logs success, otherwise logs the failure code.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.RtApiUmengEvent
import com.allalix.fudao.v3.YxFudao
import com.allalix.network.YxHttpResult
import io.reactivex.functions.Consumer

object LeaveRoomResultConsumer : Consumer<YxHttpResult<Any>> {

    override fun accept(t: YxHttpResult<Any>) {
        RtApiUmengEvent.report("rt_api_room_leave", t.code)
        if (t.code == 0) {
            ClassSession.enabled = true
            YxFudao.clientLogApi?.logClassV()
        } else {
            YxFudao.clientLogApi?.logClassTCode(t.code)
        }
    }
}
