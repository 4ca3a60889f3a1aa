/*
 * Combines remote mistake and practice services with a local answer cache. Submitting a practice
 * and fetching recommended questions go over the network. Saving, updating, counting and reading
 * answers go to DoPractiseAnswerCache. The cache calls and the submit are subscribed on the io
 * scheduler.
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
import com.allalix.hfs.fudao.datasource.repositories.SelfEvaluationDataSource
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import org.kodein.di.TT
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SelfEvaluationRepository(private val mistakesService: MistakesService = kodeinConfig.direct.instance(),
                               private val practicesService: PracticesService = kodeinConfig.direct.instance(),
                               private val doPractiseAnswerCache: DoPractiseAnswerCache = kodeinConfig.direct.Instance(TT(String::class), TT(DoPractiseAnswerCache::class), arg = kodeinConfig.direct.instance<UserInfoCache>().getRefreshToken())
) : SelfEvaluationDataSource {
    /**
     * 提交错题练习
     * @param commit 提交的参数
     * @return 提交结果
     */
    override fun commit(commit: CommitEntity): Flowable<HfsResult<Any>> {
        return practicesService.submitPractice(commit)
                .subscribeOn(Schedulers.io())
                .filterMap(false) {
                    // A null data is replaced by a plain Any, so the result always carries a
                    // non-null payload.
                    it.data = it.data ?: Any()
                }
    }


    /**
     * 更新本地缓存的答题数据
     * @param info 题目答案实体
     */
    override fun updateAnswer(info: RecommendAnswerInfo): Flowable<Any> {
        // The cache write is subscribed on io, so subscribing from the main thread does not run
        // the write there.
        return doPractiseAnswerCache.updateAnswer(info).subscribeOn(Schedulers.io())
    }

    /**
     * 获取推题列表
     * @param mistabkeId 错题id
     */
    override fun getRecommendQuestions(mistabkeId: String): Flowable<HfsResult<List<RecommendQuestionEntity>>> {
        // Unlike the other methods there is no subscribeOn here, so the request runs on whatever
        // scheduler the subscriber arranges.
        return mistakesService.getPracticeQuestions(mistabkeId).filterLoadMore()
    }

    /**
     * 保存答题结果
     * @param info 答题实体
     */
    override fun saveAnswer(info: RecommendAnswerInfo): Flowable<Any> {
        // Stores a new answer in the token-keyed cache on the io scheduler.
        return doPractiseAnswerCache.saveAnswer(info).subscribeOn(Schedulers.io())
    }

    /**
     * 删除答题记录
     * @param practiseId 练习id
     */
    override fun deleteAnswer(practiseId: String): Flowable<Int> {
        // Delegates to getAnswerCount, so subscribers receive the cached answer count for
        // practiseId as an Int.
        return doPractiseAnswerCache.getAnswerCount(practiseId).subscribeOn(Schedulers.io())
    }

    /**
     * 获取答题记录
     * @param practiseId 练习id
     */
    override fun queryAnswers(practiseId: String): Flowable<List<RecommendAnswerInfo>> {
        // Emits the cached answers for practiseId, read on io, as a list.
        return doPractiseAnswerCache.getAnswers(practiseId).subscribeOn(Schedulers.io())
    }

}
