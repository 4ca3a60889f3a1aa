/*
 * Implements CapsuleEvaluationV2DataSource by calling CapsuleEvaluationV2Service and reshaping
 * each response through filterMap. The two detail methods give each question a 1-based number.
 * They then copy report targets and knowledge points into the parallel lists that chart views
 * read. The submit methods pass requests through with an empty mapping lambda.
 */
package com.allalix.hfs.fudao.datasource.repositories.api_v2.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleEvaluationDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitSelfValuation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitUserAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.ConsolidationReq
import com.allalix.hfs.fudao.datasource.channel.api_v2.CapsuleEvaluationV2Service
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.repositories.api_v2.CapsuleEvaluationV2DataSource
import io.reactivex.Flowable

/**
 * Holds no state of its own; every call goes to the injected service.
 */
class CapsuleEvaluationV2Repository(private val capsuleEvaluationV2Service: CapsuleEvaluationV2Service) : CapsuleEvaluationV2DataSource {
    override fun getCapsuleEvaluationDetail(id: String, deviceType: String): Flowable<HfsResult<CapsuleEvaluationDetail>> {
        return capsuleEvaluationV2Service.fetchDetailByDevice(id, deviceType)
                .filterMap {
                    // A missing data field is replaced by a default CapsuleEvaluationDetail, so
                    // the steps below still run. Despite the name, a non-null value is the same
                    // object as it.data, changed in place.
                    val clone = it.data ?: CapsuleEvaluationDetail()
                    // Numbers questions by position starting at 1: three questions get questionNo
                    // 1, 2 and 3.
                    var index: Int = 0
                    clone.questions.forEach {
                        index++
                        it.questionNo = index
                    }
                    // Each target appends its current, after and target scores to radarData series
                    // 0, 1 and 2. This needs at least three entries in radarData that are
                    // ArrayList<Float> at runtime; otherwise the cast or the index throws.
                    clone.report.targets.forEach {
                        (clone.report.radarData[0] as ArrayList<Float>).add(it.curScore)
                        (clone.report.radarData[1] as ArrayList<Float>).add(it.afterScore)
                        (clone.report.radarData[2] as ArrayList<Float>).add(it.targetScore)
                        // Builds the dimension label from the name and the current score; a target
                        // named "Math" with curScore 80.0 gives "Math(80.0)".
                        clone.report.dimensionTitle.add(it.name + "(" + it.curScore.toString() + ")")
                    }

                    // Fills lineData series 0 to 2 from knowledge levels the same way the radar
                    // series are filled, so lineData needs the same three mutable entries.
                    clone.report.knowledges.forEach {
                        (clone.report.lineData[0] as ArrayList<Float>).add(it.curLevel)
                        (clone.report.lineData[1] as ArrayList<Float>).add(it.afterLevel)
                        (clone.report.lineData[2] as ArrayList<Float>).add(it.targetLevel)
                        // Names longer than five characters are cut to their first five plus "..",
                        // so "Geometry" becomes "Geome.."; a name of five or fewer characters is
                        // kept whole.
                        clone.report.xStringData.add(if (it.name.length > 5) (it.name.substring(0, 5)) + ".." else it.name)
                    }
                    // The mutated detail is the lambda's result, so the caller receives the
                    // numbered questions and the filled chart lists.
                    clone

                }
    }

    /**
     *  成长胶囊 的检测单
     *
     */
    override fun createCapsuleEvaluation(data: ConsolidationReq): Flowable<HfsResult<CapsuleEvaluationDetail>> {
        // Repeats the same numbering and chart filling as getCapsuleEvaluationDetail, applied to
        // the detail returned by queryDetail; a change to one copy must also be made to the other.
        return capsuleEvaluationV2Service.queryDetail(data).filterMap {
            val clone = it.data ?: CapsuleEvaluationDetail()
            var index: Int = 0
            clone.questions.forEach {
                index++
                it.questionNo = index
            }
            clone.report.targets.forEach {
                (clone.report.radarData[0] as ArrayList<Float>).add(it.curScore)
                (clone.report.radarData[1] as ArrayList<Float>).add(it.afterScore)
                (clone.report.radarData[2] as ArrayList<Float>).add(it.targetScore)
                clone.report.dimensionTitle.add(it.name + "(" + it.curScore.toString() + ")")
            }

            clone.report.knowledges.forEach {
                (clone.report.lineData[0] as ArrayList<Float>).add(it.curLevel)
                (clone.report.lineData[1] as ArrayList<Float>).add(it.afterLevel)
                (clone.report.lineData[2] as ArrayList<Float>).add(it.targetLevel)
                clone.report.xStringData.add(if (it.name.length > 5) (it.name.substring(0, 5)) + ".." else it.name)
            }
            clone
        }
    }

    override fun commitSelfCorrect(id: String, questions: CommitSelfValuation): Flowable<HfsResult<Any>> {
        // The empty lambda returns Unit and adds no payload, so only the request's success or
        // failure is meaningful to the caller.
        return capsuleEvaluationV2Service.submitSelfValuation(id, questions).filterMap { }
    }

    override fun commitAnswer(id: String, questions: CommitUserAnswer): Flowable<HfsResult<Any>> {
        // Handles the result the same way as commitSelfCorrect: the lambda adds no payload.
        return capsuleEvaluationV2Service.submitUserAnswer(id, questions).filterMap { }
    }

}
