/*
 * An analytics sink for events, with optional string parameters and an integer code.
 */
package com.allalix.fudao

interface UmengEventApi {
    fun logEvent(eventId: String)
    fun logEventWithParams(eventId: String, params: Map<String, String>)
    fun logEventWithParamsAndCode(eventId: String, params: Map<String, String>, code: Int)
}
