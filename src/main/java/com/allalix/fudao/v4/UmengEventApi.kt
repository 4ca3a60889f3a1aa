package com.allalix.fudao.v4

/**
 * Where the v4 classroom SDK reports its analytics events (written from the app's
 * implementation in the classroom's start-up).
 */
interface UmengEventApi {
    fun onEvent(event: String)

    fun onEventWithParams(event: String, maps: Map<String, String>)

    fun onEventWithParamsCount(event: String, maps: Map<String, String>, count: Int)
}
