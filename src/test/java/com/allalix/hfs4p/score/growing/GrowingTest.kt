/*
 * Navigates by its route to the growth record and waits until its RecyclerView has bound five
 * cards. The cards are filled from four canned endpoints: the last exam, the trend, the weakest
 * points and the comments. It then checks each card's content and follows the comment card's "更多"
 * into TeacherCommentListActivity, whose list must show the same comment. rowsLaidOut measures and
 * lays the list out by hand at a fixed size, so view holders exist for every position. setUp marks
 * the privacy agreement and tearDown clears it and destroys the screens.
 */
package com.allalix.hfs4p.score.growing

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.exam.R
import com.allalix.exam.score.growing.teacherComment.TeacherCommentListActivity
import com.allalix.hfs.preference.CommonSPCache
import com.allalix.hfs4p.homepage.Screens
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.texts
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The growth record opened on its route (/app/score/growing/GrowingActivity) for a logged-in student shows the
 * backend's last exam (subject comparison), the important exams' trend, the weakest knowledge points and the latest
 * teacher comment; the comment row's "更多" opens the teacher comment list, which lists the backend's comments.
 */
@RunWith(RobolectricTestRunner::class)
class GrowingTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The privacy agreement flag is set for the whole test; tearDown sets it back to false.
        CommonSPCache.setPrivacyAgreementReg(true)
        // 数学 is the only subject marked isWeakness, which is why the tv_mock text must mention 数学.
        backend.answer("v2/exam/last-exam-beat.json", """{"code":0,"msg":"","data":{"examId":"e1","isMock":false,
            "subjects":[{"subject":"语文","gradeDefeatRatio":0.6,"isWeakness":false,"gradeRankPart":"B","comparison":[]},
            {"subject":"数学","gradeDefeatRatio":0.3,"isWeakness":true,"gradeRankPart":"C","comparison":[]},
            {"subject":"英语","gradeDefeatRatio":0.8,"isWeakness":false,"gradeRankPart":"A","comparison":[]}]}}""")
        // Two important exams; card 1's title must start with 期中考试, the later exam e1.
        backend.answer("v3/exam/important-exam-trends.json", """{"code":0,"msg":"","data":[
            {"examId":"e0","name":"月考","type":"3","time":1760000000000,"score":80,"level":0.7,"scoreS":"560"},
            {"examId":"e1","name":"期中","type":"1","time":1762000000000,"score":85,"level":0.8,"scoreS":"590"}]}""")
        // Both names must appear in card 3.
        backend.answer("v2/practices/weakest-knowledges.json", """{"code":0,"msg":"","data":[{"name":"一元二次方程"},{"name":"勾股定理"}]}""")
        // thank 1 shows as "已感谢", and teacherName with subject becomes "王老师 数学".
        backend.answer("v3/exam/comments.json", """{"code":0,"msg":"","data":[{"subject":"数学","examId":"e1",
            "content":"进步很大，继续努力","teacherId":"t1","commentId":"c1","flower":0,"thank":1,"teacherName":"王老师"}]}""")
    }

    @After
    fun tearDown() {
        screens.destroyAll()
        CommonSPCache.setPrivacyAgreementReg(false)
    }

    /**
     * Lets 20 ms of main-looper time pass, then measures at exactly 1080 px wide and at most 10000
     * px tall and lays out at that size, so rows bind without a real window.
     */
    private fun RecyclerView.rowsLaidOut(count: Int): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        // True only when the adapter has exactly count items and the last one has a view holder;
        // with count 5 that is position 4, and with count 0 position -1 never has a holder.
        return adapter?.itemCount == count && findViewHolderForAdapterPosition(count - 1) != null
    }

    @Test
    fun theGrowthRecordShowsTheCardsAndItsCommentRowOpensTheCommentList() {
        ARouter.getInstance().build("/app/score/growing/GrowingActivity").navigation(app)
        val growing = screens.next(GrowingActivity::class.java)
        val list = growing.findViewById<RecyclerView>(R.id.recycler)
        // The !! throws if the row isn't bound, so card() is only called after rowsLaidOut has
        // held.
        fun card(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        // Each card has its own request: wait until every one has been answered.
        idleUntil("the growth cards and the teacher comment") {
            // rowsLaidOut comes first and && stops early, so each card() call that follows finds a
            // bound row.
            list.rowsLaidOut(5) && card(3).texts().contains("勾股定理") && card(1).findViewById<TextView>(R.id.trendNameTv)
                    .text.isNotEmpty() && card(2).texts().contains("英语") && card(4).texts().contains("进步很大，继续努力")
        }
        // The no-bound-student placeholder stays hidden.
        assertEquals(View.GONE, growing.findViewById<View>(R.id.ll_no_bind_student).visibility)

        val trend = card(1).findViewById<TextView>(R.id.trendNameTv)
        assertTrue(trend.text.toString(), trend.text.startsWith("期中考试"))
        val compared = card(2)
        assertTrue(compared.findViewById<View>(R.id.beat_layout).texts().containsAll(listOf("语文", "数学", "英语")))
        assertTrue(compared.findViewById<TextView>(R.id.tv_mock).text.contains("数学"))
        assertTrue(card(3).texts().contains("一元二次方程"))
        val comment = card(4)
        assertEquals("王老师 数学", comment.findViewById<TextView>(R.id.tv_teacher_name_subject).text.toString())
        assertEquals("进步很大，继续努力", comment.findViewById<TextView>(R.id.tv_comment_content).text.toString())
        assertEquals("已感谢", comment.findViewById<TextView>(R.id.tv_thanks).text.toString())

        // Cleared so nextStartedActivity below is the start caused by the "更多" click.
        shadowOf(app).clearNextStartedActivities()
        comment.findViewById<View>(R.id.more).performClick()
        // The intent that the click started is handed to screens.started to bring up the comment
        // list.
        val comments = screens.started(TeacherCommentListActivity::class.java, shadowOf(growing).nextStartedActivity)
        val rows = comments.findViewById<RecyclerView>(R.id.recycler)
        // One comment was answered, so one bound row is awaited.
        idleUntil("the teacher comments") { rows.rowsLaidOut(1) }
        assertEquals("进步很大，继续努力", rows.findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<TextView>(R.id.tv_comment_content).text.toString())
    }
}
