package com.allalix.hfs.fudao.datasource

import com.allalix.backendstub.BackendRule
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.StudyPlanIds
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.StudyPlanDataSource
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

/**
 * The learning goal of a study plan (the growth tab's goal screens): of the plan's knowledge points, finished and
 * not-needed ones count as mastered, the one being learnt as not mastered, unlearnt ones apart; chapters don't count.
 */
@RunWith(RobolectricTestRunner::class)
class StudyPlanDataSourceTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun aPlansPointsAreCountedByTheirProgress() {
        backend.answer("v1/student-study-plans.post.json", """{"code":0,"data":[{"mode":"同步","pointSnapshots":[
            {"id":1,"level":"point","name":"一元二次方程","progress":"已学完"},
            {"id":2,"level":"point","name":"配方法","progress":"无需学"},
            {"id":3,"level":"point","name":"公式法","progress":"正在学"},
            {"id":4,"level":"point","name":"因式分解法","progress":"未学习"},
            {"id":5,"level":"chapter","name":"第二章","progress":"已学完"}]}]}""")

        val goal = kodeinConfig.direct.instance<StudyPlanDataSource>()
                .getLearningGoalDetails(StudyPlanIds(listOf("p1"))).blockingFirst().data!!

        assertEquals(4, goal.targetCount)
        assertEquals(2, goal.completeCount)
        assertEquals(50, goal.progress)
        assertEquals(listOf("一元二次方程", "配方法"), goal.knowledgePoints["已掌握"])
        assertEquals(listOf("公式法"), goal.knowledgePoints["未掌握"])
        assertEquals(listOf("因式分解法"), goal.knowledgePoints["未学习"])
        assertEquals("""{"studentStudyPlanIds":["p1"]}""", backend.stub.bodiesSentTo("/v1/student-study-plans/").single())
    }
}
