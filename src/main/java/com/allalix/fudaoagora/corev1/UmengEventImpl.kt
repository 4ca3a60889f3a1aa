/*
 * A stateless singleton that fulfils UmengEventApi by forwarding each event call, with its
 * parameter map and value, unchanged to EventCollector.
 */
package com.allalix.fudaoagora.corev1

import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.v1.UmengEventApi

object UmengEventImpl : UmengEventApi {

    override fun onEvent(event: String) {
        EventCollector.onEvent(event)
    }

    override fun onEventWithParams(event: String, maps: Map<String, String>) {
        EventCollector.onEventWithParams(event, maps)
    }

    override fun onEventWithValue(event: String, maps: Map<String, String>, value: Int) {
        EventCollector.onEventWithValue(event, maps, value)
    }
}
