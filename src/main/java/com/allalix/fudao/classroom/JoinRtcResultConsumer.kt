/*
 * Handles the server response to a join-RTC request by reporting its code as an analytics event
 * and then logging success or failure. As a stateless singleton Consumer, it can be passed
 * directly as an RxJava subscriber.
 */
package com.allalix.fudao.classroom

import com.allalix.fudao.RtApiUmengEvent
import com.allalix.fudao.YxFudao
import com.allalix.network.YxHttpResult
import io.reactivex.functions.Consumer

object JoinRtcResultConsumer : Consumer<YxHttpResult<Any>> {
    override fun accept(t: YxHttpResult<Any>) {
        handleJoinRtcResult(t)
    }

    private fun handleJoinRtcResult(result: YxHttpResult<*>) {
        // The code is reported before branching, so analytics receives every result, whether it
        // succeeded or failed.
        RtApiUmengEvent.reportErrorCode("rt_api_room_join_rtc", result.code)
        // Only code 0 counts as success; any other value is passed unchanged to the failure log.
        if (result.code == 0) {
            YxFudao.instance.clientLogApi?.logJoinRtcSuccess()
        } else {
            YxFudao.instance.clientLogApi?.logJoinRtcFailed(result.code)
        }
    }
}
