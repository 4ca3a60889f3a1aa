/*
 * Covers the recommended-package list and the screens it leads to: the list rows, a package's
 * detail, the sale countdown, the feedback list and the boss-log click event. Each test stubs the
 * list answer and the plan's detail answer first. It then opens the list through
 * openRecommendedPackages, waiting for a given row count, and reaches the detail by clicking or
 * tapping a row and building the activity from the intent that was started. The stub sends no
 * server time header, so the sale windows (effectiveFrom and effectiveTo, in milliseconds) are
 * counted from 0. Prices are in hundredths: 30000 less a discount of 5000 gives ¥250.00.
 */
package com.allalix.fudao.lessonplan

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalix.backendstub.BackendRule
import com.allalix.bosslog.BossLog
import com.allalix.commonlog.YxLogger
import com.allalix.fudao.SignedOutOfTutoring
import com.allalix.fudao.common.bosslog.BossLogConfig
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.detail.PackageDetailActivity
import com.allalix.fudao.lessonplan.feedback.LessonFeedbackActivity
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.tapOnScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * The recommended packages (/fd_lesson/recommendPackageListActivity) list the packages the backend serves, with
 * their sale countdown and price; a standard package opens its detail, which shows its name, lessons and price, and
 * buying it goes to the tutoring payment route, which is not in the tree: nothing opens and nothing is paid. A plan
 * package's detail shows its lesson plan and its first feedback, and "see all" lists every feedback.
 */
@RunWith(RobolectricTestRunner::class)
class RecommendPackageListTest {
    /**
     * Order 0 applies the backend rule before the order-1 sign-out rule that is built from it.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val tutoring = SignedOutOfTutoring(backend)
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theListShowsTheServedPackagesAndAStandardPackageOpensItsDetailWhosePurchaseEndsUnpaid() {
        // The backend sends no "timestamp" header, so the server time is 0: the first package's sale ends in 2 days,
        // the second one's starts in 1 day.
        val day = 86_400_000L
        // The second plan's periods add up to 5 + 5 = 10, shown as 10课时. That plan has no
        // payments, so its price is the plain 20000 shown as ¥200.00, and it has no services.
        backend.answer("v2/package-plans/list.json", """{"code":0,"data":{"total":2,"list":[
            {"planId":"plan1","name":"数学同步","type":"scp","discountType":1,"totalPrice":30000,"effectiveFrom":0,
             "effectiveTo":${2 * day},"payments":[{"method":"cmbc","discountMoney":5000}],
             "packages":[{"id":"pk1","name":"初二数学提分包","grade":"初二","periods":[{"level":2,"period":12}],
                          "services":[{"name":"名师1对1"},{"name":"课后答疑"},{"name":"学习报告"}]}]},
            {"planId":"plan2","name":"英语规划","type":"tcp","discountType":2,"totalPrice":20000,"effectiveFrom":$day,
             "effectiveTo":${3 * day},"packages":[{"id":"pk2","name":"英语规划包","subject":"英语","grade":"初二",
             "semester":"上学期","periods":[{"level":1,"period":5},{"level":1,"period":5}]}]}]}}""")
        // classLength 45 is expected on the detail as 45分钟/每课时.
        backend.answer("v1/package-plans/plan1.json", """{"code":0,"data":{"name":"初二数学提分包","type":"scp","grade":"初二",
            "periods":[{"level":2,"period":12}],"classLength":45,"totalPrice":30000,"payments":[{"method":"cmbc","discountMoney":5000}]}}""")

        val screen = openRecommendedPackages(app, 2)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        fun text(row: Int, id: Int) = list.getChildAt(row).findViewById<TextView>(id).text.toString()
        val shown = listOf(R.id.packageNameTv, R.id.classCountTv, R.id.descriptionTv, R.id.saleTv, R.id.priceTv)
        // The first row shows only the first two of its three services, joined by 丨. Its sale ends
        // at 2 × 86_400_000 ms, so it shows a 2-day countdown.
        assertEquals(listOf("初二数学提分包", "课时数量：12课时", "名师1对1丨课后答疑", "优惠倒计时2天", "¥250.00"), shown.map { text(0, it) })
        // The second row has no services, so it is expected to show a fixed description. Its sale
        // starts at one day, so it shows a 1-day wait.
        assertEquals(listOf("英语规划包", "课时数量：10课时", "一对一辅导丨无限次回放", "距优惠活动开始还剩1天", "¥200.00"),
                shown.map { text(1, it) })

        list.getChildAt(0).performClick()
        val detailIntent = shadowOf(screen).nextStartedActivity
        assertEquals(PackageDetailActivity::class.java.name, detailIntent.component!!.className)
        // The detail receives the plan type, plan id and package id as string extras.
        assertEquals(listOf("scp", "plan1", "pk1"), listOf(PackageDetailActivity.TYPE_KEY, PackageDetailActivity.PLAN_ID,
                PackageDetailActivity.PACKAGE_Id).map { detailIntent.getStringExtra(it) })

        val detail = Robolectric.buildActivity(PackageDetailActivity::class.java, detailIntent).setup().get()
        // The title is filled from the plan1 answer, so a non-empty title means the detail has
        // loaded.
        idleUntil("the detail shows") { detail.findViewById<TextView>(R.id.mTitleTv)?.text?.isNotEmpty() == true }
        assertEquals(listOf("初二", "12课时", "45分钟/每课时"),
                listOf(R.id.gradeTv, R.id.classCountTv, R.id.lengthTv).map { detail.findViewById<TextView>(it).text.toString() })

        detail.findViewById<TextView>(R.id.buyTv).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Pressing buy must leave no activity started.
        assertNull("the payment route has no screen in the tree", shadowOf(detail).nextStartedActivity)
    }

    @Test
    fun aPlanPackageShowsItsLessonPlanAndFirstFeedbackAndSeeAllListsEveryFeedback() {
        backend.answer("v2/package-plans/list.json", """{"code":0,"data":{"total":1,"list":[
            {"planId":"plan2","name":"英语规划","type":"tcp","discountType":2,"totalPrice":20000,
             "packages":[{"id":"pk2","name":"英语规划包","periods":[{"level":1,"period":10}]}]}]}}""")
        // The plan nests chapter, then section, then point; only the chapter's name is expected as
        // a lesson row. Two feedbacks are served.
        backend.answer("v1/package-plans/plan2.json", """{"code":0,"data":{"name":"英语规划包","type":"tcp","mode":"同步",
            "subject":"英语","teachingMaterial":"人教版","grade":"初二","semester":"上学期","periods":[{"level":1,"period":10}],
            "books":[{"name":"八年级上册","points":[{"id":1,"name":"第一单元","level":"chapter","child":[{"id":2,"name":"语法",
              "level":"section","child":[{"id":3,"name":"一般过去时","level":"point","period":2}]}]}]}],
            "feedbacks":[{"studentName":"张三","studyDays":30,"studyPeriods":12,"reason":"进步很大"},
                         {"studentName":"李四","studyDays":10,"studyPeriods":4,"reason":"讲得清楚"}]}}""")
        val detail = openFirstPackage(openRecommendedPackages(app, 1))
        assertEquals("tcp", detail.intent.getStringExtra(PackageDetailActivity.TYPE_KEY))
        val rows = detail.findViewById<RecyclerView>(R.id.planRecycler)
        lay(detail.window.decorView)
        // Subject and teaching material are joined by a full-width space.
        assertEquals("英语　人教版", detail.findViewById<TextView>(R.id.subjectTv).text.toString())
        fun shown(id: Int) = (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(id) }
        assertEquals(listOf("第一单元"), shown(R.id.lessonNameTv).map { it.text.toString() })
        // Only the first feedback shows in the detail, and its name keeps the first character and
        // masks the rest as **.
        assertEquals(listOf("张**"), shown(R.id.textName).map { it.text.toString() })

        // single fails unless exactly one row carries the see-all control.
        shown(R.id.loadMoreTv).single().performClick()
        val feedbackRows = openLaidOut(detail, LessonFeedbackActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        // The full list shows both feedbacks in the served order.
        assertEquals(listOf("进步很大", "讲得清楚"), (0 until feedbackRows.childCount)
                .map { feedbackRows.getChildAt(it).findViewById<TextView>(R.id.textDescribe).text.toString() })
    }

    @Test
    fun aSaleThatBeginsWhileTheDetailIsOpenKeepsItsDiscountAndCountsDownToItsEnd() {
        // The server time is 0: the sale begins in 10 seconds and ends in 2 days.
        backend.answer("v2/package-plans/list.json", """{"code":0,"data":{"total":1,"list":[
            {"planId":"plan1","name":"数学同步","type":"scp","discountType":1,"totalPrice":30000,"effectiveFrom":10000,
             "effectiveTo":172800000,"payments":[{"method":"cmbc","discountMoney":5000}],
             "packages":[{"id":"pk1","name":"初二数学提分包","grade":"初二","periods":[{"level":2,"period":12}]}]}]}}""")
        backend.answer("v1/package-plans/plan1.json", """{"code":0,"data":{"name":"初二数学提分包","type":"scp","grade":"初二",
            "periods":[{"level":2,"period":12}],"classLength":45,"totalPrice":30000,"payments":[{"method":"cmbc","discountMoney":5000}]}}""")

        // The sale starts 10 seconds after server time 0, so the detail first counts down to the
        // start while already showing the discounted ¥250.00.
        val screen = openRecommendedPackages(app, 1)
        screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).tapOnScreen()
        val detail = openLaidOut(screen, PackageDetailActivity::class.java)
        idleUntil("the detail shows") { detail.findViewById<TextView>(R.id.mTitleTv)?.text?.isNotEmpty() == true }
        fun sale() = listOf(R.id.endExTv, R.id.priceNowTv).map { detail.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("距开始还剩", "¥250.00"), sale())

        // Advancing the main looper by 11 seconds passes the 10-second start. The sale group must
        // stay visible, switch to counting down to the end and keep the same price.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.saleGroup).visibility)
        assertEquals(listOf("距结束还剩", "¥250.00"), sale())
    }

    @Test
    fun aFeedbackWithoutAStudentNameShowsTheMaskAloneInTheDetailAndInTheFullList() {
        // The first feedback's studentName is empty.
        backend.answer("v2/package-plans/list.json", """{"code":0,"data":{"total":1,"list":[
            {"planId":"plan2","name":"英语规划","type":"tcp","discountType":2,"totalPrice":20000,
             "packages":[{"id":"pk2","name":"英语规划包","periods":[{"level":1,"period":10}]}]}]}}""")
        backend.answer("v1/package-plans/plan2.json", """{"code":0,"data":{"name":"英语规划包","type":"tcp","mode":"同步",
            "subject":"英语","grade":"初二","periods":[{"level":1,"period":10}],
            "feedbacks":[{"studentName":"","studyDays":30,"studyPeriods":12,"reason":"进步很大"},
                         {"studentName":"李四","studyDays":10,"studyPeriods":4,"reason":"讲得清楚"}]}}""")
        val detail = openFirstPackage(openRecommendedPackages(app, 1))
        val rows = detail.findViewById<RecyclerView>(R.id.planRecycler)
        lay(detail.window.decorView)
        // The goals' pager grows its row on the next frame, once its pages exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        lay(detail.window.decorView)
        fun shown(id: Int) = (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(id) }
        // With an empty name, only the mask ** is shown.
        assertEquals(listOf("**"), shown(R.id.textName).map { it.text.toString() })

        shown(R.id.loadMoreTv).single().tapOnScreen()
        val feedbackRows = openLaidOut(detail, LessonFeedbackActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        // In the full list, the empty name again shows only **, and 李四 shows as 李**.
        assertEquals(listOf("**", "李**"), (0 until feedbackRows.childCount)
                .map { feedbackRows.getChildAt(it).findViewById<TextView>(R.id.textName).text.toString() })
    }

    @Test
    @Config(qualifiers = "land")
    fun inLandscapeTheDetailButtonsClickIsLoggedWhenItIsTappedNotWhenTheRowShows() {
        backend.answer("v2/package-plans/list.json", """{"code":0,"data":{"total":1,"list":[
            {"planId":"plan1","name":"数学同步","type":"scp","totalPrice":30000,
             "packages":[{"id":"pk1","name":"初二数学提分包","periods":[{"level":2,"period":12}]}]}]}}""")
        // The module starts its boss log once a process (FudaoModule.init); this test's Application gets it here.
        YxLogger.getInstance().init(app, false, true, null)
        // Boss log is initialised after YxLogger, with the template from BossLogConfig for this
        // Application.
        BossLog.getInstance().init(app, BossLogConfig(app, "hfsfd-hfs4p").logTemplate)
        val screen = openRecommendedPackages(app, 1)
        // Joins every file under the bossLog cache folder; gives an empty string if the folder
        // does not exist.
        fun bossLog() = File(app.externalCacheDir, "bossLog").listFiles()?.joinToString("") { it.readText() } ?: ""
        // The boss log is written in order on one thread: once this mark is in, the rows' events are too.
        BossLog.getInstance().log("rows_shown")
        idleUntil("the mark is written") { bossLog().contains("rows_shown") }
        // Showing the rows alone must not have logged the detail button's click event.
        assertFalse(bossLog().contains("gmks_tjksb_ckxq_click"))

        screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.gotoDetailBtn).performClick()
        // The event is written only after the button in the first row is clicked.
        idleUntil("the tap is logged") { bossLog().contains("gmks_tjksb_ckxq_click") }
    }
}
