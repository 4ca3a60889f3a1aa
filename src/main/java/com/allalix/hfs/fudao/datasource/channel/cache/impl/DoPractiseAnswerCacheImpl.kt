/*
 * Wraps each RecommendAnswerDao call in Flowable.fromCallable. The DAO call runs only when the
 * Flowable is subscribed, on whatever scheduler the subscriber chooses, and its result is emitted
 * once. Every subscription runs the call again.
 */
package com.allalix.hfs.fudao.datasource.channel.cache.impl

import com.allalix.hfs.fudao.datasource.channel.cache.DoPractiseAnswerCache
import com.allalix.hfs.fudao.datasource.channel.db.dao.RecommendAnswerDao
import com.allalix.hfs.fudao.datasource.channel.db.entities.RecommendAnswerInfo
import com.allalix.yxsp.YxSP
import io.reactivex.Flowable

class DoPractiseAnswerCacheImpl(private val dbName: String,
                                private val yxSP: YxSP,
                                private val recommendAnswerDao: RecommendAnswerDao) : DoPractiseAnswerCache {
    override fun updateAnswer(info: RecommendAnswerInfo): Flowable<Any> {
        return Flowable.fromCallable {
            recommendAnswerDao.update(info)
        }
    }

    override fun saveAnswer(info: RecommendAnswerInfo): Flowable<Any> {
        return Flowable.fromCallable {
            recommendAnswerDao.insert(info)
        }
    }

    override fun getAnswerCount(practiseId: String): Flowable<Int> {
        return Flowable.fromCallable {
            // A subscription calls deleteByPractiseId for the id and emits that call's return
            // value as the Int.
            recommendAnswerDao.deleteByPractiseId(practiseId)
        }
    }

    override fun getAnswers(practiseId: String): Flowable<List<RecommendAnswerInfo>> {
        return Flowable.fromCallable {
            // The DAO gives at most one nullable item, so the result is a one-element list when
            // found and an empty list when null.
            recommendAnswerDao.findByPractiseId(practiseId)?.let {
                arrayListOf(it)
            } ?: ArrayList()
        }
    }

}
