/*
 * Handles the join-RTC HTTP result. It always reports the code as an analytics event. It then logs
 * a join success when the code is 0, or a failure carrying the code otherwise.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v4.RtApiUmengEvent
import com.allalix.fudao.v4.YxFudao
import com.allalix.network.YxHttpResult
import io.reactivex.functions.Consumer

object PostJoinRtcResultConsumer : Consumer<YxHttpResult<Any>> {

    override fun accept(result: YxHttpResult<Any>) {
        RtApiUmengEvent.report("rt_api_room_join_rtc", result.code)
        if (result.code == 0) {
            YxFudao.clientLogApi?.reportJoinRtcChannelSuccess()
        } else {
            YxFudao.clientLogApi?.reportJoinRtcChannelFail(result.code)
        }
    }
}
