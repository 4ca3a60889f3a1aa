/*
 * Forwards analytics calls from UmengEventApi to the shared EventCollector. The tracking call is
 * chosen by whether parameters or a count come with the event.
 */
package com.allalix.fudaoagora.corev3

import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.v3.UmengEventApi

object UmengEventImpl:UmengEventApi{
    override fun onEventWithParamsCount(event: String, maps: Map<String, String>, count: Int) {
        // The read-only map is copied into a mutable one before being passed on.
        EventCollector.instance.trackEventWithValue(event,maps.toMutableMap(),count)
    }

    override fun onEventWithParams(event: String, maps: Map<String, String>) {
        EventCollector.instance.trackEventWithParams(event,maps.toMutableMap())
    }

    override fun onEvent(event: String) {
        EventCollector.instance.trackEvent(event)
    }
}
