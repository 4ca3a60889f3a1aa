/*
 * Collects pages from the subclass's fetchPage into one list, moving offset forward by pageSize
 * for each emitted page; state changes only when the returned Flowable emits.
 */
package com.allalix.base

import io.reactivex.Flowable

abstract class Pagination<T>(var pageSize: Int = 20) {
    abstract fun fetchPage(offset: Int, pageSize: Int): Flowable<List<T>>

    private val items: MutableList<T> = mutableListOf()

    fun copyItems(): List<T> {
        return items.toList()
    }

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    var offset: Int = 0
    var noMoreData: Boolean = false
        private set
    var totalCount = 0

    fun hasPreviousPage(): Boolean {
        return offset > 0
    }

    fun reset() {
        items.clear()
        offset = 0
        noMoreData = false
    }

    fun loadNextPage(): Flowable<List<T>> {
        return fetchPage(offset, pageSize).doOnNext { nextPage ->
            offset += pageSize
            // A page of 13 with pageSize 20 ends the data, but a full last page needs one more
            // empty fetch.
            if (nextPage.size < pageSize) {
                noMoreData = true
            }
            items.addAll(nextPage)
        }
    }
}
