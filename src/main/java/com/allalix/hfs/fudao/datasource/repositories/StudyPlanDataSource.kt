package com.allalix.hfs.fudao.datasource.repositories

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LearningGoalDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LiteracyDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LiteracyImproveDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlanDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudyPlan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PackagePlans
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.StudyPlanIds

import io.reactivex.Flowable

/**
 * @description：学习计划
 */
interface StudyPlanDataSource {
    // 资源胶囊
    fun getPackagePlans(req: PackagePlans): Flowable<HfsResult<List<MultiItemEntity>>>

    // 学习计划
    fun getPlanDetails(req: StudyPlanIds): Flowable<HfsResult<List<PlanDetail>>>

    /**
     * Both literacy lookups take a resourceBaseId.
     */
    fun getLiteracyDetail(resourceBaseId: String): Flowable<HfsResult<LiteracyDetail>>
    fun getLiteracyImproveDetail(resourceBaseId: String): Flowable<HfsResult<LiteracyImproveDetail>>
    /**
     * Any of the three filters may be passed as null.
     */
    fun getStudyPlans(
        status: String?,
        subject: String?,
        keyword: String?
    ): Flowable<HfsResult<List<StudyPlan>>>

    /**
     * Takes the same StudyPlanIds request as getPlanDetails but returns one detail, not a list.
     */
    fun getLearningGoalDetails(idsReq: StudyPlanIds): Flowable<HfsResult<LearningGoalDetail>>

    /**
     * The map is keyed by String down to a list of Strings.
     */
    fun getPlanCategoryMap(): Flowable<HfsResult<Map<String, Map<String, List<String>>>>>
}
