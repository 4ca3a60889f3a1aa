/*
 * Wraps the V2 smart-plan service behind the SmartPlansV2DataSource interface and returns every
 * call as a Flowable of HfsResult. Each method forwards its arguments unchanged to one service
 * call and passes the response through filterMap or filterMapWithDefault. Only the two practice
 * methods convert anything: they copy the response's data into a new PractiseInfo. When that data
 * is null, they fall back to an empty PractiseInfo.
 */
package com.allalix.hfs.fudao.datasource.repositories.api_v2.impl

import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitSelfValuation
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CommitUserAnswer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GradeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PractiseInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SmartPractice
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.SmartPlanReq
import com.allalix.hfs.fudao.datasource.channel.api_v2.SmartPlanV2Service
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.StudyDatumV2
import com.allalix.hfs.fudao.datasource.repositories.api_v2.SmartPlansV2DataSource

import io.reactivex.Flowable

/**
 * The injected service is the only collaborator, and no state is kept between calls.
 */
class SmartPlansV2Repository(private val smartPlanV2Service: SmartPlanV2Service) : SmartPlansV2DataSource {
    /**
     * The id, the event start and end times and the scene go to the service as given. The block
     * handed to filterMap is empty, so this method does no field conversion, unlike the practice
     * methods below.
     */
    override fun getStudyDatum(id: String, eventStartTime: Long, eventEndTime: Long, scene: String): Flowable<HfsResult<StudyDatumV2>> {
        return smartPlanV2Service.getStudyDatum(id,eventStartTime, eventEndTime, scene).filterMap {  }
    }

    override fun getPractiseInfo(id: String): Flowable<HfsResult<PractiseInfo>> {
        // PractiseInfo() is supplied both as filterMapWithDefault's default and, inside the block,
        // as the fallback when it.data is null. A response without data therefore still yields a
        // PractiseInfo rather than null.
        return smartPlanV2Service.getPractice(id).filterMapWithDefault(PractiseInfo()) {
            it.data?.let {
                // Only subject and grade are converted, through SubjectTypeDef.parseReverse and
                // GradeDef.parseRevert. Every other field is copied across unchanged.
                PractiseInfo(
                    id = it.id,
                    subject = SubjectTypeDef.parseReverse(it.subject),
                    grade = GradeDef.parseRevert(it.grade),
                    difficulty = it.difficulty,
                    totalScore = it.totalScore,
                    userScore = it.userScore,
                    respondenceTime = it.respondenceTime,
                    duration = it.duration,
                    myAccuracy = it.myAccuracy,
                    averageAccuracy = it.averageAccuracy,
                    examType = it.examType,
                    name = it.name,
                    knowledge = it.knowledge,
                    questionType = it.questionType,
                    difficultyAccuracy = it.difficultyAccuracy,
                    lastAnswerQuestion = it.lastAnswerQuestion,
                    questions = it.questions)
            } ?: PractiseInfo()
        }
    }

    override fun getSmartPlanPractise(data: SmartPlanReq): Flowable<HfsResult<PractiseInfo>> {
        // This builds the same PractiseInfo as getPractiseInfo, but from getPracticeDetail with a
        // SmartPlanReq body. Both copies must be edited together when PractiseInfo gains or
        // renames a field.
        return smartPlanV2Service.getPracticeDetail(data).filterMapWithDefault(PractiseInfo()) {
            it.data?.let {
                PractiseInfo(
                    id = it.id,
                    subject = SubjectTypeDef.parseReverse(it.subject),
                    grade = GradeDef.parseRevert(it.grade),
                    difficulty = it.difficulty,
                    totalScore = it.totalScore,
                    userScore = it.userScore,
                    respondenceTime = it.respondenceTime,
                    duration = it.duration,
                    myAccuracy = it.myAccuracy,
                    averageAccuracy = it.averageAccuracy,
                    examType = it.examType,
                    name = it.name,
                    knowledge = it.knowledge,
                    questionType = it.questionType,
                    difficultyAccuracy = it.difficultyAccuracy,
                    lastAnswerQuestion = it.lastAnswerQuestion,
                    questions = it.questions)
            } ?: PractiseInfo()
        }
    }

    override fun commitAnswer(id: String, data: CommitUserAnswer): Flowable<HfsResult<Any>> {
        // The user's answer is submitted under the practice id. An empty filterMap block is used
        // here as well, since the result type is Any.
        return smartPlanV2Service.submitPracticeAnswer(id,data).filterMap {}
    }

    override fun commitSelfCorrect(id: String, data: CommitSelfValuation): Flowable<HfsResult<Any>> {
        // A self-valuation for the practice id is submitted in the same way as commitAnswer.
        return smartPlanV2Service.submitPracticeSelfValuation(id,data).filterMap {}
    }
}
