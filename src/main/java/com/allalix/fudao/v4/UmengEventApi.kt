package com.allalix.fudao.v4

/**
 * Where the v4 classroom SDK reports its analytics events (written from the app's
 * implementation in the classroom's start-up).
 */
interface UmengEventApi {
    fun trackEvent(event: String)

    fun trackEventWithParams(event: String, maps: Map<String, String>)

    fun trackEventWithParamsAndValue(event: String, maps: Map<String, String>, value: Int)
}
