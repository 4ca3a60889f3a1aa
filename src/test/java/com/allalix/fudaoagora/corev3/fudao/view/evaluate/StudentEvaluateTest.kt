package com.allalix.fudaoagora.corev3.fudao.view.evaluate

import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.endTutoringLogin
import com.allalix.fudao.startTutoringSignedOut
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.fudao.fudao.gcenter.CreditStrategyActivity
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.placeOnScreen
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.hfs4p.homepage.shownTexts
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.yxsp.YxSP
import io.reactivex.disposables.CompositeDisposable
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * F-007: at the end of a class the student rates the teacher (the v3 classroom's StudentEvaluateView, which the
 * classroom screen shows when the class is closed): the stars and the chosen labels go to the lesson's judgement.
 * The classroom screen itself is not built yet, so the view is shown on a tutoring screen as the classroom does.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StudentEvaluateTest {
    @get:Rule
    val backend = BackendRule()
    private val prefs: YxSP = kodeinConfig.direct.instance()

    @Before
    fun setUp() {
        startTutoringSignedOut(backend)
        forgetTheLastClick()
    }

    @After
    fun tearDown() {
        endTutoringLogin()
        prefs.remove("show_credit_dialog")
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    fun theStarsAndLabelsGoToTheLessonsJudgement() {
        backend.answer("v1/playbacks/L1/judgement.post.json", """{"code":0,"data":{}}""")
        backend.answer("v1/tasks/task-operation.post.json", """{"code":0,"data":[{"operation":"2008"}]}""")
        backend.answer("v1/tasks/class-task-operation.post.json", """{"code":0,"data":{"operation":"2003","count":2,"creditSum":10}}""")
        backend.answer("v1/user-center/today-credit-info.json",
                """{"code":0,"data":[{"operation":"2001","count":3,"creditSum":15},{"operation":"2004","count":1,"creditSum":12}]}""")
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val info = CourseExtensionInfo(false, 3600, "stu9", "teacher-1", "小明", "王", "王老师", "王")

        StudentEvaluateView(screen, "L1", "t1", 2, false, 3600, info, CompositeDisposable()).show()
        idleUntil("the evaluation shows") {
            ShadowDialog.getLatestDialog()?.window?.decorView?.findViewById<RatingBar>(R.id.ratingbarStu) != null
        }
        val content = ShadowDialog.getLatestDialog().window!!.decorView
        content.findViewById<RatingBar>(R.id.ratingbarStu).rating = 4f
        content.findViewById<View>(R.id.lable1).performClick()
        generateSequence(content.withText("提交")) { it.parent as? View }.first { it.isClickable }.performClick()

        idleUntil("the judgement is posted (${ShadowToast.getTextOfLatestToast()})") { backend.stub.received.any { it.path == "/v1/playbacks/L1/judgement" } }
        val sent = backend.stub.received.first { it.path == "/v1/playbacks/L1/judgement" }
        assertTrue(sent.body, sent.body.contains("\"studentJudgementScore\":4.0"))
        val label = content.findViewById<TextView>(R.id.lable1).text.toString()
        assertTrue(sent.body, sent.body.contains("\"studentJudgementComment\":\"$label\""))
        assertTrue(sent.body, sent.body.contains("\"teacherInfoId\":\"t1\"") && sent.body.contains("\"lessonType\":2"))

        // then the day's credits: 不再提示 keeps them from later lessons, 学分攻略 opens the credit strategy
        idleUntil("the credits show") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_understand_credit) != null }
        val credits = ShadowDialog.getLatestDialog().window!!.decorView
        // the day's credit lines, the class hours first, and their total
        val day = listOf("今天上课时长已有2课时,奖励10学分", "今天上课老师表扬了3次,奖励15学分", "今天课后评价老师1次,奖励12学分", "+37")
        idleUntil("the day's credits show") { credits.shownTexts().windowed(4).contains(day) }
        val lines = credits.findViewById<ViewGroup>(R.id.layout_credit_items)
        assertTrue("one line under another", (1 until lines.childCount).all { lines.getChildAt(it).top >= lines.getChildAt(it - 1).bottom })
        credits.withText("不再提示")!!.tapOnScreen()
        assertFalse(prefs.getBoolean("show_credit_dialog", true))
        routeFrom(screen.application)
        credits.withText("学分攻略")!!.tapOnScreen()
        assertEquals(CreditStrategyActivity::class.java.name, awaitStart { shadowOf(screen.application).nextStartedActivity }.component!!.className)
        // on a phone held landscape, as the class is, the window is at most the screen's height: the lines scroll and
        // 关闭 stays on the screen
        val height = screen.window.decorView.height
        credits.measure(View.MeasureSpec.makeMeasureSpec(credits.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        credits.layout(0, 0, credits.measuredWidth, credits.measuredHeight)
        assertTrue("关闭 on the screen", credits.withText("关闭")!!.placeOnScreen().bottom <= height)
    }
}
