/*
 * Forwards each event-tracking call of UmengEventApi to the shared EventCollector instance,
 * passing a mutable copy of every parameter map.
 */
package com.allalix.fudaoagora.corev4

import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.v4.UmengEventApi

object UmengEventImpl : UmengEventApi {
    override fun trackEvent(event: String) {
        EventCollector.instance.trackEvent(event)
    }

    override fun trackEventWithParams(event: String, maps: Map<String, String>) {
        EventCollector.instance.trackEventWithParams(event, maps.toMutableMap())
    }

    override fun trackEventWithParamsAndValue(event: String, maps: Map<String, String>, value: Int) {
        // The numeric value is routed to trackEventWithValue together with the copied parameters.
        EventCollector.instance.trackEventWithValue(event, maps.toMutableMap(), value)
    }
}
