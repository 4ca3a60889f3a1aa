package com.dravotec.bussiness.ask

import com.allalix.fudao.startStudentClass
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.v4.initStudentSdkV4
import com.allalix.fudao.v4.YxFudao
import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerHeartbeat
import com.allalix.fudao.answerRoom
import com.allalix.fudao.api.fudao.FudaoApi
import com.allalix.fudao.endTutoringLogin
import com.allalix.fudao.nativeGraphicsOnTheMainThread
import com.allalix.fudao.readyDevice
import com.allalix.fudao.readyForClass
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudaoagora.business.devicechecklist.DeviceCheckListActivity
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.hfs4p.R
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.dialogWith
import com.allalix.hfs4p.homepage.dragUpOnScreen
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.lay
import com.allalix.hfs4p.homepage.placeOnScreen
import com.allalix.hfs4p.homepage.pressBack
import com.allalix.hfs4p.homepage.routeFrom
import com.allalix.hfs4p.homepage.tapInDialog
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.textViews
import io.agora.rtm.RemoteInvitation
import java.util.concurrent.LinkedBlockingQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The tutoring service's device check (FudaoApi.openFudao) offers the manual check, which opens the free
 * teachers' list (AfdTeacherListActivity) with its title; the list shows the teachers the backend gives for trial
 * lessons with their state (only an idle one can be called), and an empty answer shows the no-teacher page. Calling an
 * idle teacher goes through FdClassApiImpl and corev4's launcher: a waiting dialog shows while the teacher's account
 * gets the Q&A call (an RTM invitation); the teacher's answer with a lesson opens the Q&A classroom on the joined room,
 * and "取消申请" withdraws the call.
 */
@RunWith(RobolectricTestRunner::class)
class AskTeacherTest {
    @get:Rule
    val backend = BackendRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val teacher = RtmTeacher()
    private var classroom: ActivityController<NewUIFudaoActivity>? = null

    @Before
    fun setUp() {
        routeFrom(app)
        startStudentClass(backend, ::initStudentSdkV4)
    }

    @After
    fun tearDown() {
        classroom?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        endStudentClass(YxFudao::release)
        endTutoringLogin()
    }

    /** Opens the device check's choice from the help centre screen and takes the manual check. */
    private fun openTeacherList(): AfdTeacherListActivity {
        val host = Robolectric.buildActivity(DeviceCheckListActivity::class.java).setup().get()
        ARouter.getInstance().navigation(FudaoApi::class.java).openFudao(host)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.customerServiceLl).performClick()
        val started: Intent = shadowOf(host).nextStartedActivity
        assertEquals(AfdTeacherListActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(AfdTeacherListActivity::class.java, started).setup().get()
    }

    @Test
    fun theManualCheckListsTheTrialTeachersWithTheirState() {
        backend.answer("v1/teachers/filtered-list.json", """{"code":0,"data":[
            {"id":"t1","username":"teacher-1","displayName":"王老师","onlineStatus":2},
            {"id":"t2","username":"teacher-2","displayName":"李老师","onlineStatus":3}]}""")

        val screen = openTeacherList()
        val rows = screen.findViewById<RecyclerView>(R.id.teacherRv)
        idleUntil("the teachers are listed") { lay(screen.window.decorView); rows.childCount == 2 }

        assertEquals("人工检测", screen.findViewById<TextView>(R.id.middleTextTv).text.toString())
        assertEquals("顾问王老师", rows.getChildAt(0).findViewById<TextView>(R.id.teacherNameTv).text.toString())
        assertEquals("[空闲]", rows.getChildAt(0).findViewById<TextView>(R.id.stateTv).text.toString())
        assertEquals("[上课中]", rows.getChildAt(1).findViewById<TextView>(R.id.stateTv).text.toString())
        // only an idle teacher can be called
        assertTrue(rows.getChildAt(0).findViewById<View>(R.id.fudaoTv).isEnabled)
        assertFalse(rows.getChildAt(1).findViewById<View>(R.id.fudaoTv).isEnabled)
        val asked = backend.stub.received.first { it.path == "/v1/teachers/filtered-list" }
        assertTrue(asked.toString(), asked.query!!.contains("isTYTeacher=true") && asked.query!!.contains("start=0"))
    }

    @Test
    fun noTeacherShowsTheEmptyPage() {
        backend.answer("v1/teachers/filtered-list.json", """{"code":0,"data":[]}""")

        val screen = openTeacherList()
        idleUntil("the empty page shows") { lay(screen.window.decorView); shows(screen.window.decorView, "暂无老师") }
    }

    /** A signed-in student's device, the teacher's account taking calls, and the list with the idle teacher-1. */
    private fun callIdleTeacher(calls: LinkedBlockingQueue<RemoteInvitation>, cancelled: LinkedBlockingQueue<RemoteInvitation>): AfdTeacherListActivity {
        readyDevice(app)
        readyForClass(app, backend)
        backend.answer("qa/check.post.json", """{"code":0,"data":{}}""")
        backend.answer("v1/teachers/filtered-list.json", """{"code":0,"data":[
            {"id":"t1","username":"teacher-1","displayName":"王老师","onlineStatus":2}]}""")
        teacher.takesCalls(calls, cancelled)
        val screen = openTeacherList()
        val rows = screen.findViewById<RecyclerView>(R.id.teacherRv)
        // the list's default view (a row without the call button) may stand first: wait for the teacher's row
        idleUntil("the teacher is listed") {
            lay(screen.window.decorView); rows.childCount == 1 && rows.getChildAt(0).findViewById<View>(R.id.fudaoTv) != null
        }
        rows.getChildAt(0).findViewById<View>(R.id.fudaoTv).performClick()
        assertTrue(waiting().isShowing)
        return screen
    }

    private fun waiting() = ShadowDialog.getShownDialogs().last { d ->
        textViews(d.window!!.decorView).any { it.text.toString() == "正在申请答疑上课，请耐心等待..." }
    }

    @Test
    @Config(qualifiers = "land") // the classroom is landscape: its board lays out its pages only so
    fun callingAnIdleTeacherWaitsForTheTeacherAndOpensTheQAClassOnTheAnswer() {
        answerRoom(backend, 88, "lt-9", 1001, "L9", lessonType = 3, observer = null)
        answerHeartbeat(backend, withTeacher = true)
        val calls = LinkedBlockingQueue<RemoteInvitation>()
        val screen = callIdleTeacher(calls, LinkedBlockingQueue())

        // the check passes and the teacher's account gets the student's call
        idleUntil("the teacher gets the call") { calls.isNotEmpty() }
        val call = calls.poll()!!
        assertEquals("stu-1", call.callerId)
        assertEquals("""{"realname":"code-1"}""", String(Base64.decode(call.content, Base64.NO_WRAP)))
        assertTrue(backend.stub.received.single { it.path == "/qa/check" }.body.contains("teacher-1"))
        val dialog = waiting()

        // the teacher answers with the Q&A lesson: the room is joined and the Q&A classroom opens on it
        teacher.accept(call, """{"lessonToken":"lt-9"}""")
        val started = awaitStart { shadowOf(screen).nextStartedActivity }
        assertEquals(NewUIFudaoActivity::class.java.name, started.component!!.className)
        assertEquals(3, started.getIntExtra("type", 0))
        assertEquals(88, (started.getSerializableExtra("roomInfo") as JoinRoomResp).sessionId)
        assertTrue(backend.stub.received.any { it.path == "/room/join" && it.body.contains("lt-9") })
        assertFalse(dialog.isShowing)
        classroom = Robolectric.buildActivity(NewUIFudaoActivity::class.java, started).setup()
        assertFalse(classroom!!.get().isFinishing)
    }

    /**
     * At the Q&A class's end (结束辅导 → 确认结束) the evaluation asks for beans: on a phone held landscape both bars show
     * their five stars whole, and the beans paid are the star a finger touches (at least two).
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the stars' real sizes
    fun afterTheQAClassTheStudentPaysTheBeansOfTheStarTouched() {
        nativeGraphicsOnTheMainThread()
        answerRoom(backend, 88, "lt-9", 1001, "L9", lessonType = 3, observer = null)
        answerHeartbeat(backend, withTeacher = true)
        backend.answer("v2/playbacks/get-extend-info/L9.json", """{"code":0,"data":{"needPayDoudou":true}}""")
        backend.answer("v1/playbacks/L9/judgement.post.json", """{"code":0,"data":{}}""")
        backend.answer("v1/playbacks/L9/payoff.post.json", """{"code":500,"msg":"请稍后再试"}""")
        val calls = LinkedBlockingQueue<RemoteInvitation>()
        val screen = callIdleTeacher(calls, LinkedBlockingQueue())
        idleUntil("the teacher gets the call") { calls.isNotEmpty() }
        teacher.accept(calls.poll()!!, """{"lessonToken":"lt-9"}""")
        classroom = Robolectric.buildActivity(NewUIFudaoActivity::class.java, awaitStart { shadowOf(screen).nextStartedActivity }).setup()

        classroom!!.get().pressBack()
        tapInDialog("确认结束")
        idleUntil("the evaluation asks for beans") { dialogWith("送老师豆豆")?.findViewById<View>(R.id.beanGroup)?.isShown == true }
        val evaluation = dialogWith("送老师豆豆")!!
        val stars = evaluation.findViewById<RatingBar>(R.id.ratingbarStu)
        stars.showsFiveWholeStars()
        stars.tapStar(4)
        evaluation.findViewById<View>(R.id.lable1).tapOnScreen()
        // the bean bar lies below: a finger scrolls the form up
        evaluation.findViewById<View>(R.id.evaluateScroll).dragUpOnScreen(500f)
        val beans = evaluation.findViewById<RatingBar>(R.id.ratingbarStuBean)
        beans.showsFiveWholeStars()
        beans.tapStar(1)
        tapInDialog("提交")
        assertTrue(ShadowToast.showedToast("至少付2粒哦！"))
        // two beans are asked for; the payment fails and the evaluation stays for another try, with five
        beans.tapStar(2)
        tapInDialog("提交")
        idleUntil("the payment failed") { ShadowToast.showedToast("请稍后再试") }
        backend.answer("v1/playbacks/L9/payoff.post.json", """{"code":0,"data":{}}""")
        beans.tapStar(5)
        tapInDialog("提交")
        idleUntil("the beans are paid") { ShadowToast.showedToast("豆豆支付成功") }
        assertEquals(listOf("""{"amount":2}""", """{"amount":5}"""), backend.stub.bodiesSentTo("/v1/playbacks/L9/payoff"))
        assertTrue(backend.stub.bodiesSentTo("/v1/playbacks/L9/judgement").first().contains("\"studentJudgementScore\":4.0"))
    }

    /** The bar lies whole in the dialog's visible part and is as wide as its five whole stars. */
    private fun RatingBar.showsFiveWholeStars() {
        val place = placeOnScreen()
        val shown = Rect()
        val visible = getGlobalVisibleRect(shown)
        measure(0, 0) // unbounded: as wide as its stars
        assertTrue("${resources.getResourceEntryName(id)} at $place shows $shown, its stars take $measuredWidth",
                visible && shown == place && place.width() >= measuredWidth)
    }

    /** A finger's tap on the bar's [n]th star where the bar lies on the screen: the middle of its [n]th part. */
    private fun RatingBar.tapStar(n: Int) = tapOnScreen(across = (n - 0.5f) / numStars)

    @Test
    fun cancellingTheRequestWithdrawsTheCall() {
        val calls = LinkedBlockingQueue<RemoteInvitation>()
        val cancelled = LinkedBlockingQueue<RemoteInvitation>()
        val screen = callIdleTeacher(calls, cancelled)
        idleUntil("the teacher gets the call") { calls.isNotEmpty() }

        val dialog = waiting()
        textViews(dialog.window!!.decorView).single { it.text.toString() == "取消申请" }.performClick()
        idleUntil("the teacher's call is withdrawn") { cancelled.isNotEmpty() }
        assertFalse(dialog.isShowing)
        assertEquals(900003, ClassSystem.currentState())
        assertTrue(backend.stub.received.none { it.path == "/room/join" })
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    private fun shows(view: View, text: String): Boolean = view.isShown && when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }
}
