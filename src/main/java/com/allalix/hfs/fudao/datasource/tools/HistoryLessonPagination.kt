package com.allalix.hfs.fudao.datasource.tools

import io.reactivex.Flowable

/**
 * Pages of past lessons, [pageSize] a page, counted from 1, of a student ([studentId]) under a [filter] (a subject or
 * lesson type); each page fetched updates [total], the count the server reports.
 */
abstract class HistoryLessonPagination<T>(val pageSize: Int) {
    var studentId: String? = null
    var filter: String? = null
    var total: Int = 0
    private var pageIndex = 1
    private var noMore = false

    abstract fun fetchPage(pageIndex: Int, pageSize: Int): Flowable<List<T>>

    fun reset() {
        pageIndex = 1
        noMore = false
    }

    fun hasNoMore(): Boolean = noMore

    fun nextPage(): Flowable<List<T>> = fetchPage(pageIndex, pageSize).doOnNext {
        pageIndex++
        noMore = it.size < pageSize
    }
}
