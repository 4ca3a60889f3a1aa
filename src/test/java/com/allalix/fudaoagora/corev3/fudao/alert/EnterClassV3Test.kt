package com.allalix.fudaoagora.corev3.fudao.alert

import com.allalix.fudao.startStudentClass
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.v3.initStudentSdk
import android.app.Application
import com.allalix.backendstub.BackendRule
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.answerRoom
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.endTutoringLogin
import com.allalix.fudao.readyDevice
import com.allalix.fudao.readyForClass
import com.allalix.fudao.v3.ClassCallStartErrorCode
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudaoagora.corev3.fudao.FudaoClassActivity
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.textViews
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
import org.robolectric.shadows.ShadowDialog

/**
 * The student takes a v3 class: what FdClassApiImpl does once the version check has picked v3 (corev3
 * FdClassLauncher.enterClassroom with the classroom token): the launcher's checks pass for a signed-in account, the
 * class call joins the room the backend stand-in answers and the class screen opens on it with the token's lesson;
 * a join the live room refuses shows why, with its error number, and leaves no lesson behind.
 */
@RunWith(RobolectricTestRunner::class)
class EnterClassV3Test {
    @get:Rule
    val backend = BackendRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val token = ClassroomToken("lt-1", "数学课", 2, "王")

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdk)
        readyDevice(app)
        answerRoom(backend, 77, "lt-1", 1001, "L1", observer = null)
        readyForClass(app, backend)
        YxFudao.config.saveLesson("L1")
    }

    @After
    fun tearDown() {
        endStudentClass(YxFudao::release)
        endTutoringLogin()
    }

    /** Enters the class from a tutoring screen as FdClassApiImpl's v3 branch does; gives that screen. */
    private fun enter(): YxBaseActivity {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        FdClassLauncher(host).enterClassroom(token, ClassBasicInfo(teacherId = "teacher-1", lessonKey = "L1"))
        return host
    }

    @Test
    fun theStudentEntersTheClassOnTheJoinedRoom() {
        val host = enter()
        val started = awaitStart { shadowOf(host).nextStartedActivity }
        assertEquals(FudaoClassActivity::class.java.name, started.component!!.className)
        assertEquals(77, (started.getSerializableExtra("roomInfo") as JoinRoomResp).sessionId)
        val classInfo = started.getSerializableExtra("classInfo") as ClassBasicInfo
        assertEquals("lt-1", classInfo.lessonToken)
        assertEquals("数学课", classInfo.lessonName)
        assertTrue(backend.stub.received.any { it.path == "/room/join" && it.body.contains("lt-1") })
    }

    @Test
    fun aRefusedJoinSaysWhyWithItsNumberAndDropsTheLesson() {
        backend.answer("room/join.post.json", """{"code":2003,"msg":"课程已结束"}""")
        val host = enter()
        idleUntil("the failure shows") { YxFudao.config.lessonId.isEmpty() }
        val reason = ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + 2003
        val texts = textViews(ShadowDialog.getLatestDialog().window!!.decorView).map { it.text.toString() }
        assertTrue(texts.toString(), texts.contains("该课已结束（$reason），不可以再次进入该课"))
        assertEquals(900003, ClassSystem.currentState())
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
