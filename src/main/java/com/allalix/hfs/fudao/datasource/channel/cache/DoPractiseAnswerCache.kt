/*
 * Saves and updates RecommendAnswerInfo answers through separate calls, and reads them back or
 * counts them by practice id, all as RxJava Flowables.
 */
package com.allalix.hfs.fudao.datasource.channel.cache

import com.allalix.hfs.fudao.datasource.channel.db.entities.RecommendAnswerInfo

import io.reactivex.Flowable

interface DoPractiseAnswerCache {
    fun saveAnswer(answer: RecommendAnswerInfo): Flowable<Any>
    fun updateAnswer(answer: RecommendAnswerInfo): Flowable<Any>
    fun getAnswers(practiseId: String): Flowable<List<RecommendAnswerInfo>>
    fun getAnswerCount(practiseId: String): Flowable<Int>
}
