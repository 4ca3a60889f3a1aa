/*
 * Handles the server result of posting the RTC join: reports its code as an analytics event, logs
 * a success marker on code 0 and the failure code otherwise.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.RtApiUmengEvent
import com.allalix.fudao.v3.YxFudao
import com.allalix.network.YxHttpResult
import io.reactivex.functions.Consumer

object PostJoinRtcSuccessConsumer : Consumer<YxHttpResult<Any>> {
    override fun accept(sendResult: YxHttpResult<Any>) {
        RtApiUmengEvent.report("rt_api_room_join_rtc", sendResult.code)
        if (sendResult.code == 0) {
            YxFudao.clientLogApi?.logRtmCallE()
        } else {
            YxFudao.clientLogApi?.logSessionStartCode(sendResult.code)
        }
    }
}
