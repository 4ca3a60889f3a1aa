package com.allalix.fudaoagora.corev3.softwarecheck

import com.allalix.fudao.startStudentClass
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.v3.initStudentSdk
import com.allalix.fudao.v3.YxFudao
import android.app.Application
import android.os.Environment
import com.allalix.backendstub.BackendRule
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerHeartbeat
import com.allalix.fudao.answerRoom
import com.allalix.fudao.answerSoftwareCheck
import com.allalix.fudao.joinNotify
import com.allalix.fudao.hfs4p.FudaoModule
import com.allalix.fudao.readyDevice
import com.allalix.fudao.resetSingleClick
import com.allalix.fudao.shownMessage
import com.allalix.fudaoagora.corev3.softwarecheck.tools.SoftwareCheckResourceFileTool
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckTimeTableLesson
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.LinkedBlockingQueue

/**
 * The software-check lesson on the v3 classroom: SoftwareCheckLauncherImpl (what FdClassApi's
 * openSoftwareCheckLesson starts for a v3 lesson) checks the lesson, fetches its classroom token and joins the room
 * the backend stand-in answers; SoftwareCheckActivity opens on it in the teacher role with the software check's
 * courseware tool, its session comes into the room's channel, and closing it reports the user online again. A
 * refused check and a failed token each end in their own message. (The classroom's board lays its pages out in
 * landscape only.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class SoftwareCheckLessonTest {
    @get:Rule
    val backend = BackendRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val teacher = RtmTeacher()
    private lateinit var host: YxBaseActivity
    private val lesson = SoftwareCheckTimeTableLesson(id = "SC1", lessonId = "T1", studentId = "stu-9")

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdk)
        readyDevice(app)
        resetSingleClick()
        // the launcher runs on a screen of the tutoring module (which the module's activity list knows)
        host = Robolectric.buildActivity(YxBaseActivity::class.java).setup().get()
        FudaoModule.addActivity(host)
    }

    @After
    fun tearDown() {
        FudaoModule.removeActivity(host)
        endStudentClass(YxFudao::release)
    }

    @Test
    fun theLessonOpensInTheRoomAndClosingReportsTheUserOnline() {
        answerSoftwareCheck(backend, "sc-token")
        answerRoom(backend, 88, "sc-token", 1001, "T1", "stu-9", 4)
        answerHeartbeat(backend)
        backend.answer("user/online.post.json", """{"code":0,"data":{}}""")
        val teacherHears = LinkedBlockingQueue<ByteArray>()
        teacher.inRoom("88", teacherHears)

        SoftwareCheckLauncherImpl().launch(lesson, host)
        val started = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(SoftwareCheckActivity::class.java.name, started.component!!.className)
        // the check and the token asked for the timetable lesson
        assertTrue(backend.stub.bodiesSentTo("/v3/basic/classroom/software-check-lesson/check").single().contains("T1"))
        assertEquals("timetableId=T1", backend.stub.received.single { it.path.endsWith("software-check-lesson/token") }.query)

        val controller = Robolectric.buildActivity(SoftwareCheckActivity::class.java, started).setup()
        val screen = controller.get()
        assertTrue(screen.isTeacher)
        assertTrue(screen.fudaoView.resourceFileTool is SoftwareCheckResourceFileTool)
        // its tool opens the resource picker
        screen.fudaoView.resourceFileTool.iconView!!.performClick()
        idleUntil("the picker shows") { screen.supportFragmentManager.findFragmentByTag("ResourceFragment") != null }
        // the session comes into the room's channel and says so there (CTR_JoinRoomNotify)
        assertEquals("stu-1", joinNotify(teacherHears).userName)

        // closing the lesson puts the user online again in its own role (a planner unless a consultant)
        controller.pause().stop().destroy()
        val online = backend.waitFor("the online report") { backend.stub.bodiesSentTo("/user/online").firstOrNull() }
        assertTrue(online, online.contains("\"role\":12"))
    }

    @Test
    fun aRefusedCheckAndAFailedTokenEachShowTheirMessage() {
        // the lesson is not on now: the check's 5003 says so
        backend.answer("v3/basic/classroom/software-check-lesson/check.post.json", """{"code":5003,"msg":"不在时间内"}""")
        SoftwareCheckLauncherImpl().launch(lesson, host)
        assertEquals("不在上课时间内，不可以进入课堂", shownMessage())

        // the check passes but the token can't be had (no answer): the token step's code 109999
        ShadowDialog.reset()
        backend.answer("v3/basic/classroom/software-check-lesson/check.post.json", """{"code":0,"data":{}}""")
        SoftwareCheckLauncherImpl().launch(lesson, host)
        assertEquals("进入课堂失败（109999），请稍后重试", shownMessage())
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun lowStorageEndsTheEntryWithItsToastAndTakesTheLoadingAway() {
        answerSoftwareCheck(backend, "sc-token")
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200_000, 10, 10)
        SoftwareCheckLauncherImpl().launch(lesson, host)
        idleUntil("the storage toast shows") { ShadowToast.getTextOfLatestToast() == "很抱歉，手机内存不足，请先清理内存" }
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
    }
}
