package com.allalix.hfs.fudao.datasource

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

/**
 * Process-wide event bus. Subscribers get only the events posted after they subscribed.
 */
object RxBus {
    private val bus: FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()

    fun post(event: Any) {
        bus.onNext(event)
    }

    /** The events of [clazz] (and its subclasses) posted from now on. */
    fun <T> add(clazz: Class<T>): Flowable<T> = bus.ofType(clazz)
}
