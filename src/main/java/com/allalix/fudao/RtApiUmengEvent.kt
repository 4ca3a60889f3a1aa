/*
 * Analytics event ids for realtime API calls, plus a helper that logs one event with its error
 * code.
 */
package com.allalix.fudao

object RtApiUmengEvent {

    /**
     * Each id starts with rt_api_ and is grouped by area: user, version, QA, room and whiteboard.
     */
    const val USER_ONLINE_EVENT = "rt_api_user_online"
    const val USER_RTM_TOKEN_EVENT = "rt_api_user_rtm_token"
    const val USER_OFFLINE_EVENT = "rt_api_user_offline"
    const val VERSION_DISPATCH_EVENT = "rt_api_version_dispatch"
    const val QA_CHECK_EVENT = "rt_api_qa_check"
    const val QA_CREATE_LESSON_EVENT = "rt_api_qa_create_lesson"
    const val ROOM_JOIN_EVENT = "rt_api_room_join"
    const val ROOM_RTC_TOKEN_EVENT = "rt_api_room_rtc_token"
    const val ROOM_JOIN_RTC_EVENT = "rt_api_room_join_rtc"
    const val ROOM_LEAVE_EVENT = "rt_api_room_leave"
    const val WHITEBOARD_SYNC_EVENT = "rt_api_whiteboard_sync"
    const val WHITEBOARD_FRONT_COVER_EVENT = "rt_api_whiteboard_front_cover"
    const val WHITEBOARD_CHANNEL_EVENT = "rt_api_whiteboard_channel"

    fun reportErrorCode(eventId: String, code: Int) {
        val extraInfo = mutableMapOf<String, String>()
        // The code is sent as a string under "errorCode"; if YxFudao.umengEventApi is null,
        // nothing is logged.
        extraInfo["errorCode"] = code.toString()
        YxFudao.umengEventApi?.logEventWithParams(eventId, extraInfo)
    }
}
