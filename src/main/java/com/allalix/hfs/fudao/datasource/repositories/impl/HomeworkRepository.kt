/*
 * Implements the homework data source by joining two remote services with a local answer cache.
 * Network calls return Flowables run through the filterMap, filterMapWithDefault or filterLoadMore
 * helpers, and null data is replaced with an empty default. Cache reads and writes are passed
 * straight to answerCache. When lists are built, each item's checkedHomeworkClickTime is filled
 * from the per-homework id stored in the cache. Fetches of the pending list also post a red-point
 * event on RxBus.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.EvaluationService
import com.allalix.hfs.fudao.datasource.channel.api_v1.HomeworkService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkBasisInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkListData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkPdfDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkQuestionDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HomeworkReport
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TaskResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.HomeworkAnswerRequest
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.StageHomeworkAnswerRequest
import com.allalix.hfs.fudao.datasource.channel.cache.HomeworkAnswerCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.event.HomeworkListRedPointEvent
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.repositories.HomeworkDataSource

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

import org.kodein.di.TT
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The default arguments are resolved from kodeinConfig when the repository is constructed. The
 * answer cache comes from a factory binding that takes the refresh token read from UserInfoCache
 * at that moment, so this instance keeps that cache for its whole life.
 */
class HomeworkRepository(val homeworkService: HomeworkService = kodeinConfig.direct.instance(),
                         val answerCache: HomeworkAnswerCache = kodeinConfig.direct.Instance(TT(String::class), TT(HomeworkAnswerCache::class),
                                 arg = kodeinConfig.direct.instance<UserInfoCache>().getRefreshToken()),
                         val evaluationService: EvaluationService = kodeinConfig.direct.instance())
    : HomeworkDataSource {
    override fun getTaskResults(homeworkId: String, homeworkAnswerId: Long, homeworkTemplateId: Int, answers: List<Any>): Flowable<HfsResult<List<TaskResult>>> {
        // The answers are wrapped with the answer id and template id into one request. A null data
        // list is turned into an empty list, so subscribers never receive null.
        return homeworkService.submitHomeworkAnswer(homeworkId, HomeworkAnswerRequest(homeworkAnswerId, homeworkTemplateId, answers)).filterMap(false) { result ->
            result.data = result.data ?: emptyList()
        }
    }

    override fun submitTasks(homeworkId: String, homeworkTemplateId: Long, answers: List<Any>): Flowable<HfsResult<Any>> {
        // This submission goes to the evaluation service rather than the homework service. Null
        // data is replaced with a bare Any() so the result still holds an object.
        return evaluationService.submitStageHomeworkAnswers(homeworkId, StageHomeworkAnswerRequest(homeworkTemplateId, answers)).filterMap(false) { hfsResult ->
            hfsResult.data = hfsResult.data ?: Any()
        }
    }

    /**
     * Returns the answer id stored for this homework by setTaskId, not a computed count. The list
     * builders copy it into checkedHomeworkClickTime.
     */
    override fun getHomeworkCount(homeworkId: String): Long {
        return answerCache.getHomeworkAnswerId(homeworkId)
    }

    override fun setTaskId(homeworkId: String, homeworkAnswerId: Long) {
        answerCache.setHomeworkAnswerId(homeworkId, homeworkAnswerId)
    }

    override fun saveAnswerLocally(homeworkId: String, answerId: Int, homeworkAnswer: HomeworkAnswer) {
        answerCache.updateQuestionAnswer(homeworkId, answerId, homeworkAnswer)
    }

    override fun getHomeworkItems(studentId: Int?): Flowable<HfsResult<List<HomeworkItem>>> {
        // Always requests the first 20 items at offset 0. Every returned item is updated in place
        // with its cached value before the list is emitted.
        return homeworkService.getHomeworkList(studentId, 0, 20).filterMapWithDefault(emptyList()) {
            it.data!!.homework.map {
                it.checkedHomeworkClickTime = getHomeworkCount(it.id)
                it
            }
        }
    }

    override fun getHomeworkReport(homeworkId: String): Flowable<HfsResult<HomeworkReport>> =
            homeworkService.getHomeworkReport(homeworkId).filterMap()

    override fun getCurrentId(): Long {
        return answerCache.getLatestAnswerId()
    }

    override fun getPendingPage(): Pagination<HomeworkItem> {
        return object : Pagination<HomeworkItem>(20) {
            override fun fetchPage(offset: Int, limit: Int): Flowable<List<HomeworkItem>> {
                // Uses list kind 2, and the paging offset and limit come from Pagination. Only
                // type 3 items read their cached value; other items keep the value the server
                // sent.
                return homeworkService.getHomeworkList(2, offset, limit).filterLoadMore().map {
                    // An empty page returns an empty list before the red-point check runs, so it
                    // never posts an event, even at offset 0.
                    if (it.data?.homework!!.isEmpty()) {
                        emptyList()
                    } else {
                        it.data?.homework!!.map {
                            if (it.getHomeworkType() == 3) {
                                it.checkedHomeworkClickTime = getHomeworkCount(it.id)
                            }
                            it
                        }.also {
                            // Only type 3 items carry a cached value, so only they can set the red
                            // point. An item whose cached value is still 0 counts as new. The first
                            // page sets the flag; later pages can only raise it.
                            val hasNewVideo = it.any { it.getHomeworkType() == 3 && it.checkedHomeworkClickTime == 0L }
                            // For example, a first page with no new type 3 item posts false. A
                            // second page at offset 20 with none posts nothing, so a true posted
                            // earlier stays in place.
                            if (hasNewVideo || offset == 0) {
                                RxBus.post(HomeworkListRedPointEvent(hasNewVideo))
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getHomeworkPage(): Pagination<HomeworkItem> {
        return object : Pagination<HomeworkItem>(20) {
            override fun fetchPage(offset: Int, limit: Int): Flowable<List<HomeworkItem>> {
                // Same mapping as the pending page but with list kind 1. This one posts no
                // red-point event.
                return homeworkService.getHomeworkList(1, offset, limit).filterLoadMore().map {
                    if (it.data?.homework!!.isEmpty()) {
                        emptyList()
                    } else {
                        it.data?.homework!!.map {
                            if (it.getHomeworkType() == 3) {
                                it.checkedHomeworkClickTime = getHomeworkCount(it.id)
                            }
                            it
                        }
                    }
                }
            }
        }
    }

    override fun getBasisInfo(homeworkId: String): Flowable<HfsResult<HomeworkBasisInfo>> =
    homeworkService.getHomeworkBasicInfo(homeworkId).filterMap(false) { }

    override fun getPdfDetail(homeworkId: String): Flowable<HfsResult<HomeworkPdfDetail>> =
            homeworkService.getFileHomeworkInfo(homeworkId).filterMap(false) { }

    override fun getQuestionDetailList(homeworkId: String): Flowable<HfsResult<List<HomeworkQuestionDetail>>> {
        // Stage homework details come from the evaluation service. A null list becomes empty.
        return evaluationService.getStageHomeworkDetail(homeworkId).filterMap(false) {
            it.data = it.data ?: emptyList()
        }

    }

    /**
     * Only this cache read is moved to the io scheduler; the other cache calls run on whatever
     * thread subscribes or calls them.
     */
    override fun getAnswers(homeworkId: String): Flowable<List<HomeworkAnswer>> = answerCache.getHomeworkAnswers(homeworkId).subscribeOn(Schedulers.io())

    override fun setQuestionDetails(questionDetails: List<HomeworkQuestionDetail>) =answerCache.saveQuestionDetails(questionDetails)


    /**
     * Despite its name, this deletes the cached answer for the given id and does not store
     * anything.
     */
    override fun setHomeworkId(homeworkId: Long)= answerCache.deleteAnswer(homeworkId)

    /**
     * Returns the cache's Completable unchanged, so the write happens on its subscriber's terms.
     */
    override fun saveAnswer(homeworkId: String, homeworkTemplateId: Int,  questionId: String,homeworkAnswer: HomeworkAnswer): Completable {
       return answerCache.saveHomeworkAnswer(homeworkId,homeworkTemplateId, questionId,homeworkAnswer)
    }

    /**
     * The second id is passed through as the cache's second argument, alongside the question
     * detail it looks up.
     */
    override fun getAnswerByQuestion(homeworkId: String,  homeworkId2: Int,homeworkQuestionDetail: HomeworkQuestionDetail): Flowable<HomeworkAnswer> {
        return  answerCache.getQuestionAnswer(homeworkId,homeworkId2,homeworkQuestionDetail)
    }

    override fun getPdfAnswer(homeworkId: String, homeworkPdfDetail: HomeworkPdfDetail): Flowable<HomeworkAnswer> {
        return answerCache.getPdfAnswer(homeworkId,homeworkPdfDetail)
    }

    /**
     * Clears every cached answer, not only those of one homework.
     */
    override fun reset() {
        answerCache.clearAnswers()
    }
    override fun getQuestionDetails(homeworkId: String, questionContent: String): Flowable<HfsResult<List<HomeworkQuestionDetail>>> {
        // Calls the v2 question-detail endpoint and passes questionContent by name. Null data
        // becomes an empty list.
        return homeworkService.getHomeworkQuestionDetailv2(homeworkId, questionContent = questionContent).filterMap(false) {
            it.data = it.data ?: emptyList()
        }

    }
}
