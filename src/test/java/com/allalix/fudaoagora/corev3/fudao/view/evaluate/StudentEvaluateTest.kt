/*
 * Plays a student's whole exit from a v3 class on a landscape phone screen. setUp answers the
 * room, a 3000-second heartbeat and an empty board, then saves lesson L1. The test answers the
 * judgement, the task operations and the day's credits before entering the class. It waits until
 * both the board sync and the duration have arrived, rates and labels the teacher, and reads the
 * posted judgement back from the backend's received requests. Then it checks the credit dialog's
 * lines, its total, its 不再提示 preference, its route to the credit strategy, and that its 关闭 stays
 * on screen and ends the class.
 */
package com.allalix.fudaoagora.corev3.fudao.view.evaluate

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.answerHeartbeat
import com.allalix.fudao.answerRoom
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.endTutoringLogin
import com.allalix.fudao.readyDevice
import com.allalix.fudao.readyForClass
import com.allalix.fudao.startStudentClass
import com.allalix.fudao.nativeGraphicsOnTheMainThread
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.initStudentSdk
import com.allalix.fudaoagora.corev3.fudao.FudaoClassActivity
import com.allalix.fudaoagora.corev3.fudao.alert.FdClassLauncher
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudao.fudao.gcenter.CreditStrategyActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.placeOnScreen
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.hfs4p.homepage.shownTexts
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.withText
import com.allalix.yxsp.YxSP
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * At the end of a class the student rates the teacher. In the v3 classroom (corev3 FudaoClassActivity, opened
 * on the joined room as FdClassLauncher opens it) the class's exit, 退出课堂 → 确认, closes the class with
 * StudentEvaluateView: the stars and the chosen labels go to the lesson's judgement, the day's credits follow and
 * their 关闭 ends the class.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StudentEvaluateTest {
    /**
     * Serves the answers each test registers and records every request in stub.received, which the
     * judgement assertions read.
     */
    @get:Rule
    val backend = BackendRule()
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The same preferences the credit dialog's 不再提示 writes; tearDown removes show_credit_dialog so
     * the choice does not reach other tests.
     */
    private val prefs: YxSP = kodeinConfig.direct.instance()
    /**
     * Nullable so tearDown can pause, stop and destroy the screen even when an assertion fails
     * first.
     */
    private var screen: ActivityController<FudaoClassActivity>? = null

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdk)
        readyDevice(app)
        // lesson L1's room, 50 minutes into the lesson, its board's history empty
        answerRoom(backend, 77, "lt-1", 1001, "L1", observer = null)
        answerHeartbeat(backend, 3000)
        backend.answer("whiteboard/sync.post.json", """{"code":0,"data":{"last":true,"ops":[],"remainCount":0}}""")
        readyForClass(app, backend)
        YxFudao.config.saveLesson("L1")
        forgetTheLastClick()
        nativeGraphicsOnTheMainThread()
    }

    @After
    fun tearDown() {
        // Order matters: the screen is destroyed and the main looper drained before the SDK is
        // released and the login ended.
        screen?.pause()?.stop()?.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        endStudentClass(YxFudao::release)
        endTutoringLogin()
        prefs.remove("show_credit_dialog")
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    fun theStarsAndLabelsGoToTheLessonsJudgement() {
        backend.answer("v2/playbacks/get-extend-info/L1.json", """{"code":0,"data":{"needPayDoudou":false}}""")
        backend.answer("v1/playbacks/L1/judgement.post.json", """{"code":0,"data":{}}""")
        // The task answers feed the credit dialog. The class-task operation gives the class-hours
        // line: count 2, creditSum 10.
        backend.answer("v1/tasks/task-operation.post.json", """{"code":0,"data":[{"operation":"2008"}]}""")
        backend.answer("v1/tasks/class-task-operation.post.json", """{"code":0,"data":{"operation":"2003","count":2,"creditSum":10}}""")
        // The two day-credit entries give the praise line (count 3, creditSum 15) and the
        // evaluation line (count 1, creditSum 12).
        backend.answer("v1/user-center/today-credit-info.json",
                """{"code":0,"data":[{"operation":"2001","count":3,"creditSum":15},{"operation":"2004","count":1,"creditSum":12}]}""")
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        FdClassLauncher(host).enterClassroom(ClassroomToken("lt-1", "数学课", 2, "王"), ClassBasicInfo(teacherId = "teacher-1", lessonKey = "L1"))
        screen = Robolectric.buildActivity(FudaoClassActivity::class.java, awaitStart { shadowOf(host).nextStartedActivity }).setup()
        val classroom = screen!!.get()
        // classDuration equal to 3000 shows that the heartbeat's 3000 from setUp has been read;
        // the toast shows that the board history has finished syncing.
        idleUntil("the board synced, the lesson's time counted") { ShadowToast.showedToast("同步完成") && classroom.classDuration == 3000L }

        // the class's exit (the exit tool's 退出课堂, under its settings icon) asks 确认退出课堂？; 确认 closes the class
        classroom.fudaoView.settingTool.iconView!!.tapOnScreen()
        shadowOf(app).latestPopupWindow.contentView.withText("退出课堂")!!.tapOnScreen()
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确认")!!.tapOnScreen()
        idleUntil("the evaluation shows") {
            ShadowDialog.getLatestDialog()?.window?.decorView?.findViewById<RatingBar>(R.id.ratingbarStu) != null
        }
        val content = ShadowDialog.getLatestDialog().window!!.decorView
        // Rating 4 is expected in the body as the float 4.0.
        content.findViewById<RatingBar>(R.id.ratingbarStu).rating = 4f
        content.findViewById<View>(R.id.lable1).tapOnScreen()
        content.withText("提交")!!.tapOnScreen()

        // The idle message carries the latest toast's text, so a timeout shows any error the
        // screen reported.
        idleUntil("the judgement is posted (${ShadowToast.getTextOfLatestToast()})") { backend.stub.received.any { it.path == "/v1/playbacks/L1/judgement" } }
        val sent = backend.stub.received.first { it.path == "/v1/playbacks/L1/judgement" }
        assertTrue(sent.body, sent.body.contains("\"studentJudgementScore\":4.0"))
        val label = content.findViewById<TextView>(R.id.lable1).text.toString()
        // The expected comment is the text of lable1, the label tapped above, read from the dialog
        // rather than written out here.
        assertTrue(sent.body, sent.body.contains("\"studentJudgementComment\":\"$label\""))
        // teacher-1 comes from the ClassBasicInfo given at entry, and lessonType 2 comes from the
        // token's third argument.
        assertTrue(sent.body, sent.body.contains("\"teacherInfoId\":\"teacher-1\"") && sent.body.contains("\"lessonType\":2"))

        // then the day's credits: 不再提示 keeps them from later lessons, 学分攻略 opens the credit strategy
        idleUntil("the credits show") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_understand_credit) != null }
        val credits = ShadowDialog.getLatestDialog().window!!.decorView
        // the day's credit lines, the class hours first, and their total
        val day = listOf("今天上课时长已有2课时,奖励10学分", "今天上课老师表扬了3次,奖励15学分", "今天课后评价老师1次,奖励12学分", "+37")
        // windowed(4) demands the four texts consecutively and in this order. The total is 10 + 15
        // + 12 = 37, so the class-hours line from the class-task answer is counted together with
        // the two day entries.
        idleUntil("the day's credits show") { credits.shownTexts().windowed(4).contains(day) }
        val lines = credits.findViewById<ViewGroup>(R.id.layout_credit_items)
        // Each line's top is at or below the previous line's bottom, so no two lines overlap. With
        // one line or none, the range is empty and the check passes.
        assertTrue("one line under another", (1 until lines.childCount).all { lines.getChildAt(it).top >= lines.getChildAt(it - 1).bottom })
        credits.withText("不再提示")!!.tapOnScreen()
        // The default true means a false here can only come from the value 不再提示 wrote.
        assertFalse(prefs.getBoolean("show_credit_dialog", true))
        routeFrom(app)
        credits.withText("学分攻略")!!.tapOnScreen()
        assertEquals(CreditStrategyActivity::class.java.name, awaitStart { shadowOf(app).nextStartedActivity }.component!!.className)
        // on a phone held landscape, as the class is, the window is at most the screen's height: the lines scroll and
        // 关闭 stays on the screen
        val height = classroom.window.decorView.height
        // Measures the dialog again, with its height capped by the class window's, as on the
        // landscape screen set by the Config qualifiers.
        credits.measure(View.MeasureSpec.makeMeasureSpec(credits.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        credits.layout(0, 0, credits.measuredWidth, credits.measuredHeight)
        assertTrue("关闭 on the screen", credits.withText("关闭")!!.placeOnScreen().bottom <= height)
        // 关闭 ends the class (学分攻略 did too: each says 正在结束辅导...)
        val toasts = ShadowToast.shownToastCount()
        credits.withText("关闭")!!.tapOnScreen()
        // Exactly one new toast, and it is 正在结束辅导..., so 关闭 starts the class's end once.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals("正在结束辅导...", ShadowToast.getTextOfLatestToast())
        idleUntil("the class ends") { classroom.isFinishing }
    }
}
