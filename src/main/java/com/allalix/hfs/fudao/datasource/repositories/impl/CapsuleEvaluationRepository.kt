/*
 * Serves capsule evaluation data from CapsuleEvaluationService as Rx Flowables, and turns each
 * fetched evaluation detail into chart-ready report series before callers see it. Details fetched
 * after a consolidation save are also kept in an in-memory map keyed by plan and capsule id, which
 * callers read back or clear through separate methods. Practice records come as a Pagination whose
 * pages are mapped into display rows with formatted times and type keys.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.base.Pagination
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.hfs.fudao.datasource.channel.api_v1.CapsuleEvaluationService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleEvaluationDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsulePracticeRecord
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ConsolidationData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.CommitData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ConsolidationReq
import com.allalix.hfs.fudao.datasource.filterLoadMore
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.repositories.CapsuleEvaluationDataSource
import io.reactivex.Flowable
import java.util.Date

class CapsuleEvaluationRepository(private val capsuleEvaluationService: CapsuleEvaluationService)
    : CapsuleEvaluationDataSource {
    /**
     * Filled only by getConsolidationDetail, never by getCapsuleEvaluationDetail, so a cached
     * lookup misses until a consolidation has been submitted for that plan and capsule.
     */
    private val detailCache = mutableMapOf<String, CapsuleEvaluationDetail>()

    override fun getCapsuleEvaluationDetail(id: String, deviceType: String): Flowable<HfsResult<CapsuleEvaluationDetail>> {
        // When the response has no data, preparation runs on a fresh empty detail so nothing
        // throws, and the result's data stays null.
        return capsuleEvaluationService.getCapsuleEvaluationDetail(id, deviceType)
                .filterMap { r -> //这里是为了预处理知识点掌握
                    prepareReport(r.data ?: CapsuleEvaluationDetail())
                }
    }

    /**
     * Appends to the report lists in place instead of rebuilding them, so it must run once per
     * fetched detail; a second call would duplicate every series entry. The casts need radarData
     * and lineData to each hold at least three ArrayList<Float> entries.
     */
    private fun prepareReport(detail: CapsuleEvaluationDetail) {
        // Question numbers start at 1, so the third question gets questionNo 3.
        detail.questions.forEachIndexed { i, questionBean ->
            questionBean.questionNo = i + 1
        }
        // Series 0, 1 and 2 take each target's current, after and target score in order, and the
        // title shows the current score, so a target named Algebra scoring 80.0 gives
        // "Algebra(80.0)".
        detail.report.targets.forEach {
            (detail.report.radarData[0] as ArrayList<Float>).add(it.curScore)
            (detail.report.radarData[1] as ArrayList<Float>).add(it.afterScore)
            (detail.report.radarData[2] as ArrayList<Float>).add(it.targetScore)
            detail.report.dimensionTitle.add("${it.name}(${it.curScore})")
        }
        detail.report.knowledges.forEach {
            (detail.report.lineData[0] as ArrayList<Float>).add(it.curLevel)
            (detail.report.lineData[1] as ArrayList<Float>).add(it.afterLevel)
            (detail.report.lineData[2] as ArrayList<Float>).add(it.targetLevel)
            // Axis labels longer than five characters are cut to the first five plus "..", so
            // "Quadratics" becomes "Quadr..".
            detail.report.xStringData.add(
                    if (it.name.length > 5) {
                        "${it.name.substring(0, 5)}.."
                    } else {
                        it.name
                    })

        }
    }

    override fun commitCapsuleAnswers(id: String, questions: CommitData): Flowable<HfsResult<Any>> {
        return capsuleEvaluationService.submitAnswer(id, questions)
                .filterMap { }
    }

    override fun clearCapsuleCache() {
        detailCache.clear()
    }

    override fun getCapsuleEvaluationCached(id: String): CapsuleEvaluationDetail? {
        return detailCache[id]
    }

    //获取胶囊作答记录
    override fun getCapsuleBeans(type: Int?, smartPlanId: String, id: Long, page: Int): Flowable<HfsResult<List<CapsuleBean>>> {
        return capsuleEvaluationService.getCapsuleList(type, smartPlanId, id, page).filterMap { }
    }

    override fun getConsolidationData(data: ConsolidationReq): Flowable<HfsResult<ConsolidationData>> {
        return capsuleEvaluationService.requestBeforeEvaluation(data)
                .filterMap { }
    }

    //保存巩固问卷数据
    override fun saveConsolidation(data: ConsolidationReq): Flowable<HfsResult<ConsolidationData>> {
        return capsuleEvaluationService.requestConsolidation(data)
                .filterMap { }
    }

    //提交巩固问卷数据
    override fun getConsolidationDetail(data: ConsolidationReq): Flowable<HfsResult<CapsuleEvaluationDetail>> {
        return saveConsolidation(data)
                .map {
                    // A nonzero code fails the stream with the server message, so the detail
                    // request never runs; a missing id becomes an empty string and is still sent.
                    if (it.code != 0) {
                        throw IllegalArgumentException(it.msg)
                    }
                    it.data?.id ?: ""
                }.flatMap {
                    // The device type is fixed to "mobile" here, while getCapsuleEvaluationDetail
                    // takes it from the caller.
                    capsuleEvaluationService.getCapsuleEvaluationDetail(it, "mobile")
                }.filterMap {
                    val detail = it.data
                    if (detail != null) {
                        prepareReport(detail)
                        // The key is smartPlanId and capsuleId joined with no separator, so
                        // getCapsuleEvaluationCached needs that same concatenation. A null detail is
                        // never cached.
                        detailCache[data.smartPlanId + data.capsuleId] = detail
                    }
                }
    }

    override fun getPracticeRecords(smartPlanId: String, userId: Long): Pagination<CapsulePracticeRecord> {
        return object : Pagination<CapsulePracticeRecord>(2000) {
            /**
             * The page and pageSize arguments are not used: every fetch asks for type 3 with a
             * null page.
             */
            override fun fetchPage(page: Int, pageSize: Int): Flowable<List<CapsulePracticeRecord>> {
                return (capsuleEvaluationService.getCapsuleList(3, smartPlanId, userId, null).filterLoadMore())
                        .map {
                            // A response with no data yields an empty page.
                            it.data?.map { c ->
                                date.time = c.updateTime
                                val type = c.type
                                // Type 1 maps to the before-class key, 2 to the trace key, and any
                                // other value to the consolidate key.
                                CapsulePracticeRecord(c.id, c.name, formatDate(date, "yyyy-MM-dd HH:mm"), when (type) {
                                    1 -> "plan_evaluation_before_class"
                                    2 -> "plan_evaluation_trace"
                                    else -> "plan_evaluation_consolidate"
                                })
                            }
                                    ?: listOf()
                        }
            }
        }
    }

    /**
     * Created on first use and shared by every fetchPage call of every pagination this repository
     * builds.
     */
    private val date: Date by lazy { Date() }

}
