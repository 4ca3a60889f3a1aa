package com.allalix.fudaoagora.corev4.softwarecheck

import com.allalix.fudao.startStudentClass
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.v4.initStudentSdkV4
import com.allalix.fudao.v4.YxFudao
import android.app.Application
import android.os.Environment
import com.allalix.backendstub.BackendRule
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerHeartbeat
import com.allalix.fudao.answerRoom
import com.allalix.fudao.answerSoftwareCheck
import com.allalix.fudao.joinNotify
import com.allalix.fudao.readyDevice
import com.allalix.fudao.resetSingleClick
import com.allalix.fudao.shownMessage
import com.allalix.fudao.hfs4p.FudaoModule
import com.allalix.fudaoagora.corev4.softwarecheck.tools.SoftwareCheckResourceFileTool
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckTimeTableLesson
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.goOffline
import com.allalix.hfs4p.homepage.goOnline
import com.allalix.hfs4p.homepage.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.LinkedBlockingQueue

/**
 * The software-check lesson on the v4 classroom: SoftwareCheckLauncherImpl (what FdClassApi's openSoftwareCheckLesson starts for a v4
 * lesson) checks the lesson, fetches its classroom token and joins the room; SoftwareCheckActivity (corev4's old-UI
 * classroom) opens on it as the teacher with the software check's courseware tool, and closing it reports the user
 * online again. Then the launcher's own stops: a join the room refuses for an old version or a closed lesson, and a
 * device with no network or no room for the class cache.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class SoftwareCheckLessonV4Test {
    @get:Rule
    val backend = BackendRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var host: YxBaseActivity
    private val lesson = SoftwareCheckTimeTableLesson(id = "SC4", lessonId = "T4", studentId = "stu-9")

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdkV4)
        readyDevice(app)
        answerSoftwareCheck(backend, "sc4-token")
        resetSingleClick()
        host = Robolectric.buildActivity(YxBaseActivity::class.java).setup().get()
        FudaoModule.addActivity(host)
    }

    @After
    fun tearDown() {
        FudaoModule.removeActivity(host)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        endStudentClass(YxFudao::release)
    }

    @Test
    fun theLessonOpensInTheRoomAsTheTeacherAndClosingReportsTheUserOnline() {
        answerRoom(backend, 94, "sc4-token", 1004, "T4", "stu-9", 4)
        answerHeartbeat(backend)
        backend.answer("user/online.post.json", """{"code":0,"data":{}}""")
        val teacherHears = LinkedBlockingQueue<ByteArray>()
        RtmTeacher().inRoom("94", teacherHears)

        SoftwareCheckLauncherImpl().launch(lesson, host)
        val started = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(SoftwareCheckActivity::class.java.name, started.component!!.className)
        assertTrue(backend.stub.bodiesSentTo("/v3/basic/classroom/software-check-lesson/check").single().contains("T4"))
        assertTrue(backend.stub.bodiesSentTo("/room/join").single().contains("sc4-token"))

        val controller = Robolectric.buildActivity(SoftwareCheckActivity::class.java, started).setup()
        val screen = controller.get()
        assertTrue(screen.isTeacher())
        assertTrue(screen.fudaoView.resourceFileTool is SoftwareCheckResourceFileTool)
        // the session comes into the room's channel and says so there (CTR_JoinRoomNotify)
        assertEquals("stu-1", joinNotify(teacherHears).userName)

        // closing the lesson puts the user online again as a planner (not a consultant)
        controller.pause().stop().destroy()
        val online = backend.waitFor("the online report") { backend.stub.bodiesSentTo("/user/online").firstOrNull() }
        assertTrue(online, online.contains("\"role\":12"))
    }

    @Test
    fun aRoomThatRefusesAnOldVersionOrAClosedLessonEndsTheJoinWithItsMessage() {
        // the room answers 11003 (reason 21003): the app is too old for the lesson
        backend.answer("room/join.post.json", """{"code":11003,"msg":"版本过低"}""")
        SoftwareCheckLauncherImpl().launch(lesson, host)
        assertEquals("当前版本过低，需要升级到最新版本", shownMessage())

        // the lesson is over (5002): the room's refusal is told with its code
        ShadowDialog.reset()
        resetSingleClick()
        backend.answer("room/join.post.json", """{"code":5002,"msg":"已下课"}""")
        SoftwareCheckLauncherImpl().launch(lesson, host)
        assertEquals("该课已结束（15002），不可以再次进入该课", shownMessage())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aDeviceWithNoNetworkOrNoRoomForTheClassIsStopped() {
        goOffline(app)
        SoftwareCheckLauncherImpl().launch(lesson, host)
        assertEquals("网络已经断开，请检查网络后重试~", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.stub.received.isEmpty())

        // on line again but with 40 MB free: the token comes, the room is never joined
        goOnline(app)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10_000, 10_000, 10_000)
        SoftwareCheckLauncherImpl().launch(lesson, host)
        idleUntil("the storage warning shows") { ShadowToast.getTextOfLatestToast() == "很抱歉，手机内存不足，请先清理内存" }
        assertTrue(backend.stub.received.any { it.path.endsWith("software-check-lesson/token") })
        assertTrue(backend.stub.received.none { it.path.endsWith("/room/join") })
    }
}
