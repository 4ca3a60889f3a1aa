package com.allalix.fudaoagora.corev3.supervise

import com.allalix.fudao.startStudentClass
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.v3.initStudentSdk
import com.allalix.fudao.v3.YxFudao
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.backendstub.BackendRule
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerSupervisedRoom
import com.allalix.fudao.members
import com.allalix.fudao.micInvitation
import com.allalix.fudao.micReply
import com.allalix.fudao.hfs4p.FudaoModule
import com.allalix.fudao.readyDevice
import com.allalix.fudao.resetSingleClick
import com.allalix.fudao.shownMessage
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLesson
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.forgetTheLastClick
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.tapOnScreen
import com.allalix.hfs4p.homepage.textViews
import com.allalix.hfs4p.homepage.withText
import com.allalix.hfs4p.homepage.dialogWith
import com.allalix.hfs4p.homepage.pressBack
import com.allalix.hfs4p.homepage.tapInDialog
import liveroom.Control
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
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.LinkedBlockingQueue

/**
 * Supervising a v3 class: SuperviseLauncherImpl (what FdClassApi's openTimeTableLesson starts for a v3
 * lesson) checks the supervisor's permission, fetches the observe token and joins the room the backend stand-in
 * answers; SuperviseActivity opens on it as audience behind the mask, in the room's channel, where the teacher's
 * mic-up invitation, once confirmed, is answered; the mic opens and the mask lifts. Refused permissions
 * and a failed token each end in their own message, and the remark panel reads and saves the lesson's remark. The
 * parent's back asks whether to leave; 确定 leaves the lesson (the screen finishes) without ending it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class SuperviseLessonTest {
    @get:Rule
    val backend = BackendRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val teacher = RtmTeacher()
    private lateinit var host: YxBaseActivity
    private var screen: ActivityController<SuperviseActivity>? = null
    private val lesson = TimeTableLesson(id = "S1", lessonId = "T1", studentId = "stu-9", teacherId = "teacher-1")

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdk)
        forgetTheLastClick()
        // the launcher's join is guarded by the tutoring module's one-tap check: each test starts with no tap before
        resetSingleClick()
        readyDevice(app)
        host = Robolectric.buildActivity(YxBaseActivity::class.java).setup().get()
        FudaoModule.addActivity(host)
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        FudaoModule.removeActivity(host)
        endStudentClass(YxFudao::release)
    }

    private fun answerTheLesson() {
        backend.answer("v3/basic/classroom/observe-check.post.json", """{"code":0,"data":{}}""")
        backend.answer("v3/basic/classroom/observe-token.json",
                """{"code":0,"data":{"token":"ob-token","lessonName":"数学课","lessonSubject":2,"teacherFamilyName":"王"}}""")
        answerSupervisedRoom(backend, 99, 1001, "T1")
    }

    private fun openTheLesson(): SuperviseActivity {
        SuperviseLauncherImpl().launch(host, lesson)
        val started = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(SuperviseActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(SuperviseActivity::class.java, started).setup().also { screen = it }.get()
    }

    @Test
    fun theSupervisorWatchesTheClassAndTakesTheMicWhenInvited() {
        answerTheLesson()
        val teacherHears = LinkedBlockingQueue<ByteArray>()
        val channel = teacher.inRoom("99", teacherHears)

        val screen = openTheLesson()
        // the permission check and the token asked for the timetable lesson
        assertTrue(backend.stub.bodiesSentTo("/v3/basic/classroom/observe-check").single().contains("T1"))
        assertEquals("timetableId=T1", backend.stub.received.single { it.path.endsWith("observe-token") }.query)

        // the supervisor watches as audience: the mask covers the board and the class's duration shows
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.maskView).visibility)
        assertTrue(textViews(screen.findViewById(R.id.rootView)).any { it.text.startsWith("本节课上课时长") })
        // the board syncs once laid out and drops the channel's packets until then: the teacher invites after that
        idleUntil("the board is synced") { ShadowToast.showedToast("同步完成") }
        // the session is in the room's channel: the teacher's invitation there reaches it (CTR_McInviteUp)
        teacher.invitesUp(channel, 99)
        idleUntil("the invitation shows") { micInvitation() != null }
        micInvitation()!!.findViewById<View>(com.allalix.hfs4p.R.id.okBtn).performClick()

        // the reply goes back to the teacher accepted (CTR_McReplyInvite), the mic opens and the mask lifts
        val reply = micReply(teacherHears)
        assertEquals(Control.McReplyInvite.ReplyResult.Accept, reply.result)
        assertEquals("teacher-1", reply.userName)
        idleUntil("the mask lifts") { screen.findViewById<View>(R.id.maskView).visibility == View.GONE }
        assertTrue(screen.isBroadcaster())
        backend.waitFor("the mic opens") { backend.stub.bodiesSentTo("/room/open-mc").firstOrNull() }
    }

    @Test
    fun refusedPermissionsAndAFailedTokenEachShowTheirMessage() {
        // the lesson has as many supervisors as it takes: 1008 says so
        backend.answer("v3/basic/classroom/observe-check.post.json", """{"code":1008,"msg":"full"}""")
        SuperviseLauncherImpl().launch(host, lesson)
        assertEquals("抱歉，监课人数已达上限", shownMessage())

        // no access (1004)
        ShadowDialog.reset()
        backend.answer("v3/basic/classroom/observe-check.post.json", """{"code":1004,"msg":"no"}""")
        SuperviseLauncherImpl().launch(host, lesson)
        assertEquals("抱歉，您没有访问权限", shownMessage())

        // the check passes but the token can't be had (no answer): the token step's code 109999
        ShadowDialog.reset()
        backend.answer("v3/basic/classroom/observe-check.post.json", """{"code":0,"data":{}}""")
        SuperviseLauncherImpl().launch(host, lesson)
        assertTrue(shownMessage().contains("109999"))
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theRemarkPanelShowsTheLessonsRemarkAndSavesAnEdit() {
        answerTheLesson()
        teacher.inRoom("99", LinkedBlockingQueue())
        backend.answer("v3/basic/classroom/observe-remark.json", """{"code":0,"data":{"observerRemark":"学生专注"}}""")
        backend.answer("v3/basic/classroom/observe-remark.put.json", """{"code":0,"data":{}}""")
        val screen = openTheLesson()

        screen.fudaoView.remarkTool.iconView!!.performClick()
        idleUntil("the remark shows") {
            screen.findViewById<TextView>(R.id.remarkContentTv).text == "学生专注"
        }
        assertEquals("timetableId=T1", backend.stub.received.single { it.path.endsWith("observe-remark") && it.method == "GET" }.query)

        // editing opens the input with the remark in it; sending saves the new text for the lesson
        screen.findViewById<View>(R.id.editBtn).performClick()
        val input = screen.findViewById<View>(R.id.remarkInputView)
        assertEquals(View.VISIBLE, input.visibility)
        val editView = input.findViewById<EditText>(R.id.editView)
        assertEquals("学生专注", editView.text.toString())
        editView.setText("学生专注，作业认真")
        input.findViewById<View>(R.id.sendTv).performClick()
        val saved = backend.waitFor("the remark is saved") { backend.stub.bodiesSentTo("/v3/basic/classroom/observe-remark", "PUT").firstOrNull() }
        assertTrue(saved, saved.contains("学生专注，作业认真") && saved.contains("T1"))
    }

    @Test
    fun theResourceToolOpensTheResourcePicker() {
        answerTheLesson()
        teacher.inRoom("99", LinkedBlockingQueue())
        val screen = openTheLesson()
        screen.fudaoView.resourceFileTool.iconView!!.performClick()
        idleUntil("the picker shows") { screen.supportFragmentManager.findFragmentByTag("ResourceFragment") != null }
    }

    @Test
    fun backThenConfirmLeavesTheLesson() {
        answerTheLesson()
        teacher.inRoom("99", LinkedBlockingQueue())
        val screen = openTheLesson()
        idleUntil("the board is synced") { ShadowToast.showedToast("同步完成") }
        screen.pressBack()
        dialogWith("选择退出后，本节课还可再进入，确认退出课堂？")!!.withText("确定")!!.tapOnScreen()
        assertTrue(screen.isFinishing)
        assertFalse(ShadowToast.showedToast("正在结束辅导..."))
    }

    @Test
    fun aFailedEndOfClassHidesItsProgressAndKeepsTheSupervisorInTheRoom() {
        answerTheLesson()
        val channel = teacher.inRoom("99", LinkedBlockingQueue())
        val screen = openTheLesson()
        idleUntil("the board is synced") { ShadowToast.showedToast("同步完成") }
        teacher.invitesUp(channel, 99)
        idleUntil("the invitation shows") { micInvitation() != null }
        micInvitation()!!.findViewById<View>(com.allalix.hfs4p.R.id.okBtn).performClick()
        idleUntil("the mask lifts") { screen.findViewById<View>(R.id.maskView).visibility == View.GONE }

        // on the mic, back → 下课 → 确认下课: the backend refuses to end the class (DELETE v3/basic/classroom/)
        backend.answer("v3/basic/classroom.delete.json", """{"code":2,"msg":"fail"}""")
        val inRoom = members(channel)
        screen.pressBack()
        tapInDialog("下课")
        tapInDialog("确认下课")
        idleUntil("下课失败 shows") { ShadowToast.showedToast("下课失败") }
        // 正在下课... goes, and the supervisor stays in the room's channel with the teacher
        assertEquals(null, dialogWith("正在下课..."))
        assertEquals(inRoom, members(channel))
    }
}
