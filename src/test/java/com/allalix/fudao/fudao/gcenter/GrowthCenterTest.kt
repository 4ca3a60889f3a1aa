/*
 * Robolectric tests for the growth centre and the credit record it opens. setUp stubs the stats,
 * follower and assets answers that both tests share, and each test adds its own task list.
 * openGrowthCenter has the lesson service start the screen from a plain host activity, then builds
 * the activity from the recorded intent. taskRows waits until the adapter counts the head plus the
 * tasks, then lays out the window so that the row views exist.
 */
package com.allalix.fudao.fudao.gcenter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.api.lesson.LessonApi
import com.allalix.fudao.lesson.R
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The growth centre, opened by the lesson service (/fd_lesson/default, LessonApi.startLessonReview; the API has no
 * caller in the tree), shows the child's study days, last week's lesson
 * time against the other students, the credits left and the credit tasks; the credits open the credit record, which
 * adds up what was gained and lists each credit.
 */
@RunWith(RobolectricTestRunner::class)
class GrowthCenterTest {
    /**
     * Only the backend rule is used here; no tutoring sign-in rule runs before these tests.
     */
    @get:Rule val backend = BackendRule()

    @Before
    fun setUp() {
        // 5400000 ms is 1.5 hours, which shows as 1.5个小时. With rank 3 out of number 10, the first
        // test expects 超过70%学生, and sumDayOfLearn 12 gives 已坚持学习12天.
        backend.answer("v1/user-center/extend-stat-info.json",
                """{"code":0,"data":{"number":10,"rank":3,"prevWeekSumSessionTime":5400000,"sumDayOfLearn":12}}""")
        backend.answer("v1/user-center/follower-info.json", """{"code":0,"data":{"id":"t1","type":1,"name":"王","phone":"13900000000"}}""")
        // The record's total of 100 in the first test matches credit, usedCredit and expiredCredit
        // added up (88 + 10 + 2), and its cost shows usedCredit (10).
        backend.answer("v2/payments/assets-brief.json", """{"code":0,"data":{"credit":88,"usedCredit":10,"expiredCredit":2}}""")
    }

    private fun openGrowthCenter(): GrowthCenterActivity {
        // The host is only a launcher: startLessonReview starts an intent from it, and Robolectric
        // records that intent instead of running the screen.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ARouter.getInstance().navigation(LessonApi::class.java).startLessonReview(host)
        // Building from the recorded intent gives the screen whatever extras the lesson service
        // put there.
        return Robolectric.buildActivity(GrowthCenterActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun text(screen: android.app.Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** The task rows of the list (the list's head is its first child), once [count] are there. */
    private fun taskRows(screen: GrowthCenterActivity, count: Int): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.taskList)
        // itemCount includes the list's head, so one task means two items.
        idleUntil("the tasks show") { list.adapter!!.itemCount == count + 1 }
        lay(screen.window.decorView)
        // Index 0 is the head, so task rows start at 1; getChildAt only sees attached children,
        // hence the layout first.
        return (1..count).map { list.getChildAt(it) }
    }

    @Test
    fun theCentreShowsStudyTimeCreditsAndTasksAndItsCreditsOpenTheRecord() {
        backend.answer("v1/user-center/tasks.json",
                """{"code":0,"data":[{"taskName":"按时上课","briefIntro":"每节课按时进教室","description":"准时上课得学分","credit":30}]}""")
        backend.answer("v1/payments/credits/records.json",
                """{"code":0,"data":{"total":1,"records":[{"remark":"按时上课","time":1700000000000,"credit":5}]}}""")

        val screen = openGrowthCenter()
        val row = taskRows(screen, 1).single()
        // The credits and the stats come from separate requests, so the test waits for both before
        // asserting.
        idleUntil("the credits and the stats show") {
            text(screen, R.id.availableCredit) == "88" && text(screen, R.id.lessonPeriodRange).isNotEmpty()
        }

        assertEquals("已坚持学习12天", text(screen, R.id.dateGroup))
        assertEquals("上周上课时长1.5个小时，超过70%学生", text(screen, R.id.lessonPeriodRange))
        assertEquals("按时上课", row.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("累积获得30学分", row.findViewById<TextView>(R.id.total).text.toString())

        // The click only records the start of CreditRecordActivity; the test checks the class and
        // then builds it from that intent.
        screen.findViewById<View>(R.id.availableCredit).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(CreditRecordActivity::class.java.name, opened.component!!.className)
        val record = Robolectric.buildActivity(CreditRecordActivity::class.java, opened).setup().get()
        idleUntil("the credits add up") { text(record, R.id.restCredit) == "88" }
        assertEquals("共获取学分:  100", text(record, R.id.totalCredit))
        assertEquals("已消耗学分:  10", text(record, R.id.costCredit))
        val gains = record.findViewById<RecyclerView>(R.id.recyclerView)
        // The record's list fills asynchronously, and its rows exist only after the layout that
        // follows.
        idleUntil("the gains list their record") { (gains.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        lay(record.window.decorView)
        assertEquals("+5", gains.getChildAt(0).findViewById<TextView>(R.id.offest).text.toString())
        assertEquals("按时上课", gains.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun aRuleWithARewardTableListsTheRankRangesHighestRewardFirst() {
        // The [insert-table] marker splits the description into the prefix and suffix around the
        // table. The rewardNum ranges are given out of order.
        backend.answer("v1/user-center/tasks.json", """{"code":0,"data":[{"taskName":"周排名","description":"按周排名奖励[insert-table]每周一发放",
            "credit":0,"rewardNum":[{"minRank":10,"maxRank":30,"num":5},{"minRank":0,"maxRank":10,"num":10},{"minRank":30,"maxRank":100,"num":1}]}]}""")

        val screen = openGrowthCenter()
        taskRows(screen, 1).single().findViewById<View>(R.id.help).performClick()

        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.window!!.decorView
        lay(content)
        assertEquals("按周排名奖励", content.findViewById<TextView>(R.id.prefix).text.toString())
        assertEquals("每周一发放", content.findViewById<TextView>(R.id.suffix).text.toString())
        val table = content.findViewById<RecyclerView>(R.id.table)
        val rows = (0 until table.childCount).map { i ->
            table.getChildAt(i).let { it.findViewById<TextView>(R.id.key).text.toString() to it.findViewById<TextView>(R.id.value).text.toString() }
        }
        // The table expects the header first, then the ranges from rank 0 upward. minRank 0 shows
        // as <10%, the 10–30 range as ≥10%且<30%, and the range ending at 100 as ≥30%.
        assertEquals(listOf("排名百分比" to "奖励学分", "<10%" to "10", "≥10%且<30%" to "5", "≥30%" to "1"), rows)
    }
}
