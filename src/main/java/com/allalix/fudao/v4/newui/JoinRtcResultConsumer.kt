/*
 * Records the join-RTC HTTP result. The code is reported as an analytics event, then logged as a
 * success when it is 0 and as a failure, with the code, otherwise.
 */
package com.allalix.fudao.v4.newui

import com.allalix.fudao.v4.RtApiUmengEvent
import com.allalix.fudao.v4.YxFudao
import com.allalix.network.YxHttpResult
import io.reactivex.functions.Consumer

internal object JoinRtcResultConsumer : Consumer<YxHttpResult<Any>> {
    override fun accept(result: YxHttpResult<Any>) {
        RtApiUmengEvent.report("rt_api_room_join_rtc", result.code)
        if (result.code == 0) {
            YxFudao.clientLogApi?.reportJoinRtcChannelSuccess()
        } else {
            YxFudao.clientLogApi?.reportJoinRtcChannelFail(result.code)
        }
    }
}
