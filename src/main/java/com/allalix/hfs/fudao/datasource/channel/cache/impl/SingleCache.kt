/*
 * Replays the last value a loaded Flowable emitted, subscribing to the source only when nothing is
 * cached or transport is true.
 */
package com.allalix.hfs.fudao.datasource.channel.cache.impl

import io.reactivex.Flowable

class SingleCache<T> {

    private var data: T? = null

    fun load(flowable: Flowable<T>, transport: Boolean): Flowable<T> =
            with(data) {
                if (this != null && !transport) {
                    Flowable.fromArray(this)
                } else {
                    flowable.doOnNext { data = it }
                }
            }

    fun clear() {
        data = null
    }
}
