/*
 * Each test stores a school config in ExamPref, stubs the cross-info answer on the BackendRule,
 * and opens the screen by its route with one fixed exam. It then either reads the record rows or
 * taps the cross icon and follows the dialogs. The backend rule wraps the screens rule, and
 * tearDown puts back a default SchoolConfig so one test's rank settings do not reach the next. The
 * rows() helper is the shared reader that every record assertion goes through.
 */
package com.allalix.exam

import com.allalix.backendstub.BackendRule
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.exam.classCross.ClassCrossActivity
import com.allalix.hfs4p.homepage.dialogWith
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapInDialog
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.Screens
import com.allalix.yxdnaui.YxTitleBar1a
import com.allalix.hfs4p.homepage.sharesOnAFingersTap
import com.allalix.yxrequest.config.entity.SchoolConfig
import com.allalix.yxrequest.v3.exam.entity.HistoryExam
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The class cross screen (/exam/ClassCrossActivity) shows the exam it is given and the cross
 * records the backend answers for it, newest first, each with the rank the school config shows; its titled bar's
 * share icon shows and opens the share sheet.
 */
@RunWith(RobolectricTestRunner::class)
class ClassCrossTest {
    /**
     * Order 0 makes this the outer rule: the stubbed backend is up before any screen opens and is
     * still up while Screens winds down.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val screens = Screens()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The school config is kept in ExamPref beyond a single test, so it is put back to a
        // default instance after each one.
        ExamPref.setSchoolConfig(SchoolConfig())
    }

    private fun openCross(): ClassCrossActivity {
        // The examId e1 is what ties this exam to the stubbed path v2/exam/e1/cross-info.json that
        // each test answers.
        val exam = Gson().fromJson("""{"examId":"e1","examName":"期中考试","className":"2","score":500,"scoreS":"500","classRankS":"3"}""",
                HistoryExam.ListBean::class.java)
        // The block performs the route navigation with the exam as the EXTRA_TREND extra, and
        // openStarted is given the activity class it should yield.
        return screens.openStarted(ClassCrossActivity::class.java) {
            ARouter.getInstance().build("/exam/ClassCrossActivity").withSerializable(ClassCrossActivity.EXTRA_TREND, exam).navigation(app)
        }
    }

    /**
     * Only children that have a tv_cross_class view count, and the header row has one too. Two
     * backend records therefore give three strings: the header first, then "class rank" for each
     * record.
     */
    private fun rows(records: LinearLayout) = (0 until records.childCount).map { records.getChildAt(it) }
            .filter { it.findViewById<TextView>(com.allalix.exam.R.id.tv_cross_class) != null }
            .map { it.findViewById<TextView>(com.allalix.exam.R.id.tv_cross_class).text.toString() + " " +
                    it.findViewById<TextView>(com.allalix.exam.R.id.tv_cross_rank).text }

    @Test
    fun theExamAndItsCrossRecordsShowNewestFirst() {
        // classRank 2 is the case where the rank type label shows "班级排名" and ranks read "第N名". The
        // test with classRank 1 gets an empty label and "第7位" instead.
        ExamPref.setSchoolConfig(Gson().fromJson("""{"classRank":2,"rankType":2}""", SchoolConfig::class.java))
        // The records arrive oldest first (time 100, then 200), but the expected rows put time 200
        // first. This shows the screen orders them by time, newest first.
        backend.answer("v2/exam/e1/cross-info.json", """{"code":0,"msg":"","data":{"classNames":["1","3"],
            "records":[{"class_name":"3","rank":5,"time":100},{"class_name":"1","rank":7,"time":200}]}}""")
        val cross = openCross()
        assertEquals("期中考试", cross.findViewById<TextView>(com.allalix.exam.R.id.tv_exam_time).text.toString())
        assertEquals("班级排名", cross.findViewById<TextView>(com.allalix.exam.R.id.tv_class_rank_type).text.toString())
        val records = cross.findViewById<LinearLayout>(com.allalix.exam.R.id.ll_chuanyue_record)
        // The records load asynchronously, so the test polls until the header and both records are
        // there, giving three rows.
        idleUntil("the records from the backend") { rows(records).size == 3 }
        // the header row, then the records by time, newest first
        assertEquals(listOf("穿越的班级 穿越后的班级排名", "1班 第7名", "3班 第5名"), rows(records))
    }

    @Test
    fun theTitledBarsShareIconOpensTheShareSheetToAFingersTap() {
        val cross = openCross()
        // The bar's title text "班级穿越" is handed to the helper along with the bar itself.
        cross.findViewById<YxTitleBar1a>(com.allalix.exam.R.id.title).sharesOnAFingersTap("班级穿越")
    }

    @Test
    fun aHiddenClassRankShowsTheRankAsAPlainPlaceAndNoRankType() {
        // The same rankType as the first test, with only classRank changed from 2 to 1, is what
        // switches the label and the rank wording.
        ExamPref.setSchoolConfig(Gson().fromJson("""{"classRank":1,"rankType":2}""", SchoolConfig::class.java))
        backend.answer("v2/exam/e1/cross-info.json", """{"code":0,"msg":"","data":{"classNames":["1"],
            "records":[{"class_name":"1","rank":7,"time":200}]}}""")
        val cross = openCross()
        assertEquals("", cross.findViewById<TextView>(com.allalix.exam.R.id.tv_class_rank_type).text.toString())
        val records = cross.findViewById<LinearLayout>(com.allalix.exam.R.id.ll_chuanyue_record)
        // Two rows means the header plus the single record.
        idleUntil("the records from the backend") { rows(records).size == 2 }
        // Index 1 skips the header row.
        assertEquals("1班 第7位", rows(records)[1])
    }

    @Test
    fun withTheScoreHiddenAndTheRankShownTheCrossButtonAsksToGoOnAndThenOffersTheClasses() {
        // Adding "score":1 to a config whose classRank is 2 is the case the comment below
        // describes: the score is hidden while the rank is shown.
        ExamPref.setSchoolConfig(Gson().fromJson("""{"classRank":2,"rankType":2,"score":1}""", SchoolConfig::class.java))
        backend.answer("v2/exam/e1/cross-info.json", """{"code":0,"msg":"","data":{"classNames":["1","3"],
            "records":[{"class_name":"3","rank":5,"time":100}]}}""")
        val cross = openCross()
        val records = cross.findViewById<LinearLayout>(com.allalix.exam.R.id.ll_chuanyue_record)
        idleUntil("the records from the backend") { rows(records).size == 2 }
        // The decor view is given a layout before the icon is tapped by its screen position.
        lay(cross.window.decorView)
        cross.findViewById<android.view.View>(com.allalix.exam.R.id.iv_chuanyue).tapOnScreen()
        // only the score is hidden: the notice asks whether to go on, and going on offers the classes
        assertNotNull(dialogWith("【应政策要求，分数不公开展示，是否继续进行分数穿越】"))
        // Choosing "继续" in the notice is what leads on to the class picker.
        tapInDialog("继续")
        // The picker opens only after the tap is handled, so the test polls for a dialog with that
        // title.
        idleUntil("the class picker") { dialogWith("选择我要穿越的班级") != null }
    }
}
