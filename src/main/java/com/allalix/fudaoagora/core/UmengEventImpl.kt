/*
 * Implements UmengEventApi as a stateless singleton that passes each of its three logging calls,
 * with the same arguments, straight to the matching EventCollector method.
 */
package com.allalix.fudaoagora.core

import com.allalix.fudao.UmengEventApi
import com.allalix.fudao.log.EventCollector

object UmengEventImpl : UmengEventApi {
    override fun logEventWithParamsAndCode(event: String, maps: Map<String, String>, code: Int) {
        EventCollector.logEventWithParamsAndCode(event, maps, code)
    }

    override fun logEventWithParams(event: String, maps: Map<String, String>) {
        EventCollector.logEventWithParams(event, maps)
    }

    override fun logEvent(event: String) {
        EventCollector.logEvent(event)
    }
}
