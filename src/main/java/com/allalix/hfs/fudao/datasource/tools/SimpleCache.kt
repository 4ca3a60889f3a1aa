package com.allalix.hfs.fudao.datasource.tools

import io.reactivex.Flowable

/**
 * Holds the last value [updateData] delivered; [get] answers from it until [clear] drops it.
 */
abstract class SimpleCache<T> {

    @Volatile
    private var data: T? = null

    abstract fun updateData(): Flowable<T>

    fun get(): Flowable<T> = data?.let { Flowable.just(it) } ?: updateData().doOnNext { data = it }

    fun clear() {
        data = null
    }
}
