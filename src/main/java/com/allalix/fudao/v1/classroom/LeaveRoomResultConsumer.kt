/*
 * Handles the HTTP result of leaving a room. It always tracks the event with the result code. It
 * then reports code 0 as success, and any other code as a failure carrying that code, to the
 * client log API.
 */
package com.allalix.fudao.v1.classroom

import com.allalix.fudao.v1.RtApiUmengEvent
import com.allalix.fudao.v1.YxFudao
import com.allalix.network.YxHttpResult
import io.reactivex.functions.Consumer

internal object LeaveRoomResultConsumer : Consumer<YxHttpResult<Any>>
{
    override fun accept(result: YxHttpResult<Any>)
    {
        RtApiUmengEvent.trackEvent("rt_api_room_leave", result.code)
        if (result.code == 0)
        {
            YxFudao.getClientLogApi()?.leaveRoomSuccess()
        }
        else
        {
            YxFudao.getClientLogApi()?.leaveRoomFailure(result.code)
        }
    }
}
