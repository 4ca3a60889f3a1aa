/*
 * Serves the practice flow from two remote services and a per-user local answer cache. Fetching
 * recommended questions and submitting a practice go through the services and the shared result
 * helpers. Saving, updating, counting and listing answers go to the cache instead. Each cache call
 * is subscribed on the RxJava IO scheduler so that its work starts off the caller's thread. Only
 * the three injected collaborators are held, so the calls need no particular order.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.MistakesService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PracticesService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RecommendQuestionEntity
import com.allalix.hfs.fudao.datasource.channel.cache.DoPractiseAnswerCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.channel.db.entities.RecommendAnswerInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.repositories.DoPractiseDataSource

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

import org.kodein.di.TT
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Default arguments are evaluated when the repository is constructed, so the refresh token read
 * here fixes which user's cache this instance uses for its whole lifetime; pass a cache explicitly
 * to bind a different one.
 */
class DoPractiseRepository(private val mistakesService: MistakesService = kodeinConfig.direct.instance(),
                           private val practicesService: PracticesService = kodeinConfig.direct.instance(),
                           // the answer cache is bound per user, keyed by a String argument taken from UserInfoCache
                           private val doPractiseAnswerCache: DoPractiseAnswerCache = kodeinConfig.direct.Instance(TT(String::class), TT(DoPractiseAnswerCache::class), arg = kodeinConfig.direct.instance<UserInfoCache>().getRefreshToken()))
    :
        DoPractiseDataSource {


    /**
     * The lambda replaces a null payload with a plain Any(), so downstream code gets non-null data
     * even when the server returns none.
     */
    override fun submitPractise(commit: CommitEntity): Flowable<HfsResult<Any>>{
        return filterMap(practicesService.submitPractice(commit), false) {
            it.data = it.data?: Any()
        }
    }

    /**
     * Removal is routed through the cache's updateAnswer, not a separate delete call.
     */
    override fun deleteRecommendAnswer(info: RecommendAnswerInfo): Flowable<Any> {
        return doPractiseAnswerCache.updateAnswer(answer = info).subscribeOn(Schedulers.io())
    }

    override fun getRecommendQuestions(mistabkeId: String): Flowable<HfsResult<List<RecommendQuestionEntity>>> {
        return filterLoadMore(mistakesService.getPracticeQuestions(mistabkeId))
    }

    override fun saveRecommendAnswer(info: RecommendAnswerInfo): Flowable<Any> {
        return doPractiseAnswerCache.saveAnswer(answer = info).subscribeOn(Schedulers.io())
    }

    override fun getRecommendAnswerCount(practiseId: String): Flowable<Int> {
        return doPractiseAnswerCache.getAnswerCount(practiseId).subscribeOn(Schedulers.io())
    }

    override fun getRecommendAnswers(practiseId: String): Flowable<List<RecommendAnswerInfo>> {
        return doPractiseAnswerCache.getAnswers(practiseId).subscribeOn(Schedulers.io())
    }


}
