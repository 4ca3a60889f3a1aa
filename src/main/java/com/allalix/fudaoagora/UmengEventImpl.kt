/*
 * Implements UmengEventApi as a stateless singleton that hands each tracking call, with its event
 * name, string parameters and integer value, unchanged to EventCollector.
 */
package com.allalix.fudaoagora

import com.allalix.fudao.UmengEventApi
import com.allalix.fudao.log.EventCollector

object UmengEventImpl : UmengEventApi {

    override fun trackEvent(event: String) {
        EventCollector.trackEvent(event)
    }

    override fun trackEventWithParams(event: String, maps: Map<String, String>) {
        EventCollector.trackEvent(event, maps)
    }

    override fun trackEventWithParamsAndValue(
        event: String,
        maps: Map<String, String>,
        value: Int
    ) {
        EventCollector.trackEvent(event, maps, value)
    }
}
