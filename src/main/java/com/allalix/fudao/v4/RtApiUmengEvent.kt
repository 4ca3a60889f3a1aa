package com.allalix.fudao.v4

/**
 * Reports the result code of each live-server call of the v4 classroom SDK as an analytics event
 * (written from its callers, as the module's own RtApiUmengEvent does).
 */
object RtApiUmengEvent {

    fun report(eventId: String, code: Int) {
        YxFudao.umengEventApi?.trackEventWithParams(eventId, mapOf("errorCode" to code.toString()))
    }
}
