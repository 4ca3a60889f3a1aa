/*
 * Wraps the smart-plan service calls in Flowable pipelines and keeps two in-memory caches that
 * later calls depend on. getGrowthNavigation fills the navigation list that
 * getCachedGrowthNavigation hands back. getGrowingDetail fills a per-plan detail map that
 * getGrowthCapsuleLearns reads, so the detail for a plan must be fetched before its capsule learns
 * can be found. The two practice methods convert SmartPractice data into PractiseInfo. Practice
 * records are paged through a Pagination of 20 items per page.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.hfs.fudao.datasource.channel.api_v1.SmartPlanService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleLesson
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsulePracticeRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleRedDot
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ConsolidationData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GradeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowingDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthCapsuleLearn
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthNavigation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PractiseInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SmartPractice
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CommitSmartAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CommitSmartCorrect
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.SmartPlanReq
import com.allalix.hfs.fudao.datasource.channel.api_v2.SmartPlanV2Service
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.repositories.SmartPlansDataSource
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.util.Date

/**
 * Both services default to instances resolved from kodeinConfig, and callers may pass their own
 * instead.
 */
class SmartPlansRepository(
        private val smartPlanService: SmartPlanService = kodeinConfig.direct.instance(),
        private val smartPlanV2Service: SmartPlanV2Service = kodeinConfig.direct.instance()
) : SmartPlansDataSource {
    /**
     * A single Date, created on first use, that is overwritten for each practice record before
     * formatting, so no new Date is made per record.
     */
    private val date by lazy { Date() }

    /**
     * Replaced in place rather than reassigned, so a list already returned by
     * getCachedGrowthNavigation reflects later successful fetches.
     */
    private var growthNavigations: ArrayList<GrowthNavigation> = arrayListOf()

    /**
     * Keyed by smart plan id; a null value marks a plan whose last detail request failed, and a
     * missing key means it was never fetched.
     */
    private var growingDetailCache: HashMap<String, GrowingDetail?> = hashMapOf()

    override fun getCachedGrowthNavigation(): List<GrowthNavigation> = growthNavigations

    /**
     * The map step runs on every result before filterMap, so a failure clears the cache entry; the
     * success callback then stores the detail only when data is non-null.
     */
    override fun getGrowingDetail(smartPlanId: String, learnStatus: String): Flowable<HfsResult<GrowingDetail>> {
        return smartPlanService.getGrowingDetail(smartPlanId, learnStatus).let {
            val task = it
            return@let task.map { result ->
                // Drop the cached detail when the request fails
                if (!result.success) {
                    // Because of this, a failure also makes getGrowthCapsuleLearns return null data
                    // for this plan.
                    growingDetailCache[smartPlanId] = null
                }
                result
            }
        }.filterMap(success = {
            it.data?.let { detail ->
                growingDetailCache[smartPlanId] = detail
            }
        })
    }

    /**
     * Makes no network call: it only reads the cache on the io scheduler, so the result has null
     * data when no detail is cached for the plan or its modules are null.
     */
    override fun getGrowthCapsuleLearns(smartPlanId: String, learnStatus: String): Flowable<HfsResult<List<GrowthCapsuleLearn>>> {
        return Flowable.just(smartPlanId).subscribeOn(Schedulers.io()).map {
            val growingDetail = growingDetailCache[it]
            val capsuleLearns = growingDetail?.let {
                it.modules?.filter { it.learnStatus == learnStatus }
            }?.apply {
                forEach { capsuleLearn ->
                    // 1 for "pre" capsules, 2 for capsules without tags, 0 otherwise
                    capsuleLearn.type = when {
                        // The branches are checked in order, so a "pre" capsule with empty tags
                        // still gets 1, while a "done" capsule with no tags gets 2.
                        capsuleLearn.learnStatus == "pre" ->
                            1
                        capsuleLearn.tags.isEmpty() ->
                            2
                        else ->
                            0
                    }
                }
            }
            // Builds the result by hand with 0 and an empty string, since the data comes from the
            // cache rather than from the service.
            HfsResult(0, "", capsuleLearns)
        }.filterMap(success = {

        })
    }

    override fun getCapsuleRedDot(planId: String, capsuleId: String): Flowable<HfsResult<CapsuleRedDot>> {
        return smartPlanService.getCapsuleRedDot(planId, capsuleId).filterMap(success = {

        })
    }

    /**
     * When data is null the previous cached list is kept rather than cleared.
     */
    override fun getGrowthNavigation(): Flowable<HfsResult<List<GrowthNavigation>>> {
        return smartPlanService.getGrowthNavigation().filterMap(success = {
            it.data?.let {
                growthNavigations.clear()
                growthNavigations.addAll(it)
            }
        })
    }

    override fun getSmartPractiseResult(id: String): Flowable<HfsResult<PractiseInfo>> {
        // PractiseInfo() is passed as the default, and the mapper also returns an empty
        // PractiseInfo when the report has no data; subject and grade are converted through
        // SubjectTypeDef and GradeDef, and the other fields are copied in constructor order.
        return smartPlanService.getSmartPracticeReport(id).filterMapWithDefault(PractiseInfo(), mapper = { result ->
            if (result.data == null) PractiseInfo() else {
                (result.data ?: SmartPractice()).let {
                    PractiseInfo(it.id, SubjectTypeDef.parseReverse(it.subject),
                            GradeDef.parseRevert(it.grade), it.difficulty, it.totalScore, it.userScore, it.respondenceTime,
                            it.duration, it.myAccuracy, it.averageAccuracy, it.examType, it.name, it.knowledge,
                            it.questionType, it.difficultyAccuracy, it.lastAnswerQuestion, it.questions)
                }
            }
        })
    }

    override fun getCapsuleLessons(planId: String, capsuleId: String): Flowable<HfsResult<List<CapsuleLesson>>> {
        return smartPlanService.getCapsuleLessons(planId, capsuleId).filterMap(success = {

        })
    }

    override fun getConsolidationData(data: SmartPlanReq): Flowable<HfsResult<ConsolidationData>> {
        return smartPlanService.createSmartPractice(data).filterMap(success = {

        })
    }

    override fun submitSmartAnswer(id: String, data: CommitSmartAnswer): Flowable<HfsResult<Any>> {
        return smartPlanService.commitSmartAnswer(id, data).filterMap(success = {

        })
    }

    override fun submitSmartCorrect(id: String, data: CommitSmartCorrect): Flowable<HfsResult<Any>> {
        return smartPlanService.commitSmartCorrect(id, data).filterMap(success = {

        })
    }

    override fun getSmartPractise(id: String): Flowable<HfsResult<PractiseInfo>> {
        // Uses the same SmartPractice to PractiseInfo mapping as getSmartPractiseResult, but for
        // the practice itself rather than its report.
        return smartPlanService.getSmartPractice(id).filterMapWithDefault(PractiseInfo(), mapper = { result ->
            if (result.data == null) PractiseInfo() else {
                (result.data ?: SmartPractice()).let {
                    PractiseInfo(it.id, SubjectTypeDef.parseReverse(it.subject),
                            GradeDef.parseRevert(it.grade), it.difficulty, it.totalScore, it.userScore, it.respondenceTime,
                            it.duration, it.myAccuracy, it.averageAccuracy, it.examType, it.name, it.knowledge,
                            it.questionType, it.difficultyAccuracy, it.lastAnswerQuestion, it.questions)
                }
            }
        })
    }

    override fun getCapsulePracticeRecords(smartPlanId: String, startTime: Long, endTime: Long, position: String, type: String): Pagination<CapsulePracticeRecord> {

        // The 20 is the page size passed to Pagination, which supplies offset and limit to
        // fetchPage.
        return object : Pagination<CapsulePracticeRecord>(20) {
            override fun fetchPage(offset: Int, limit: Int): Flowable<List<CapsulePracticeRecord>> {
                // The 3 is passed as a fixed argument between type and position; a null data
                // object or list yields an empty page.
                return smartPlanService.getSmartReportList(smartPlanId, startTime, endTime, type, 3, position, offset, limit).filterLoadMore()
                        .map { it.data?.list?.map {
                            // The shared date is reused to format each record's time
                            date.time = it.respondenceTime
                            // Because the Date is shared, each record's text is formatted as
                            // "yyyy-MM-dd HH:mm" immediately after its time is set;
                            // respondenceTime is assigned to Date.time, so it is read as epoch
                            // milliseconds.
                            CapsulePracticeRecord(it.id, it.name, date.formatDate("yyyy-MM-dd HH:mm"), it.type) }
                                ?: emptyList() }
            }

        }
    }


}
