package com.allalix.fudao.v4

import com.allalix.fudao.startStudentClass
import com.allalix.fudao.endStudentClass
import android.app.Activity
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerRoom
import com.allalix.fudao.joinNotify
import com.allalix.fudao.recorder
import com.allalix.fudao.palette.v4.DrawPlate
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.classcall.ClassCall
import com.allalix.fudao.v4.classcall.ClientRole
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.fudao.v4.classroom.ClassCacheImpl
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudao.palette.v4_newui.DrawPlate as NewUIDrawPlate
import liveroom.Control
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue

/**
 * Joining a class in the v4 classroom SDK (its first-generation screens, ClassSession over RTC/RTM): the student's class call signs in to RTM and joins the room the
 * backend stand-in answers, the class session opens on a drawing board and joins the room's RTM
 * channel, tells the teacher there that it came in, a teacher's packet reaches the session's
 * listener through the packet handlers the session registers, and a teacher's stroke moves the
 * room's last board op. A closed room is refused with its own error.
 */
@RunWith(RobolectricTestRunner::class)
class ClassSessionJoinV4Test {
    @get:Rule
    val backend = BackendRule()

    private val calls = LinkedBlockingQueue<Pair<String, List<Any?>>>()
    private var session: ClassSession? = null
    private var newUISession: NewUIClassSession? = null
    private val teacher = RtmTeacher()

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdkV4)
    }

    @After
    fun tearDown() {
        session?.close()
        newUISession?.close()
        // the sessions leave the RTM channel on the main looper: let that run before the next test's room
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        endStudentClass(YxFudao::release)
    }

    @Test
    fun studentJoinsTheRoomAndTheTeachersPacketsReachTheSession() {
        answerRoom(backend, 77, "lt-1", 1001, "L1")
        val teacherHears = LinkedBlockingQueue<ByteArray>()
        val teacherChannel = teacher.inRoom("77", teacherHears)

        val resp = answerOf(YxFudao.createNormalClassCall("lt-1"))
        assertEquals(77, (resp as JoinRoomResp).sessionId)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val board = DrawPlate(activity, null)
        activity.setContentView(board)
        val listener = recorder(ClassSession.Listener::class.java, calls)
        session = YxFudao.createClassSession(board, resp, ClientRole.BROADCASTER, false, listener).apply { open() }

        // once in the channel the student tells the room it came in (CTR_JoinRoomNotify)
        assertEquals("stu-1", joinNotify(teacherHears).userName)

        // the teacher's client goes to the background: the session's listener is told
        teacher.sends(teacherChannel, 1, 100, Control.NotifyClientStatus.newBuilder().setStatus(Control.ClientStatus.Background).build())
        idleUntil("the teacher's state reaches the listener") { calls.any { it.first == "onClientState" } }
        assertEquals(listOf<Any?>(ClientState.Background), calls.first { it.first == "onClientState" }.second)

        // the teacher's stroke comes in as board op 42: the room's last op id (where a later sync starts) follows it
        teacher.draws(teacherChannel, 42)
        val cache = ClassCacheImpl(77, activity, "class-cache")
        idleUntil("the stroke's op id is kept") { cache.serverLastOpsId == 42 }
    }

    /**
     * The new-UI session (corev4's NewUIFudaoActivity): once it is in the room, a teacher's invitation to the
     * mic reaches the listener as the invitation, and the teacher's "on mic" answer as the mic-up result, with the
     * room's mic state set.
     */
    @Test
    fun newUISessionJoinsAndTheTeachersMicCallsReachIt() {
        answerRoom(backend, 77, "lt-1", 1001, "L1")
        val teacherChannel = teacher.inRoom("77", LinkedBlockingQueue())
        val resp = answerOf(YxFudao.createNormalClassCall("lt-1")) as JoinRoomResp
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val board = NewUIDrawPlate(activity, null)
        activity.setContentView(board)
        val listener = recorder(NewUIClassSession.Listener::class.java, calls)
        val session = YxFudao.createNewUIClassSession(board, resp, ClientRole.BROADCASTER, false, listener).apply { open() }
        newUISession = session
        idleUntil("the session is in the room") { calls.any { it.first == "onMute" } }

        teacher.invitesUp(teacherChannel, 77)
        idleUntil("the invitation reaches the listener") { calls.any { it.first == "onTimedNotice" } }
        assertEquals(listOf<Any?>("stu-1", "teacher-1", 77L), calls.first { it.first == "onTimedNotice" }.second)

        teacher.sends(teacherChannel, 1, 111, Control.McUpSuccess.newBuilder().setUserName("teacher-1").setSessionId(77)
                .setResult(Control.Result.Success).build())
        idleUntil("the mic-up result reaches the listener") { calls.any { it.first == "onTimedToggle" } }
        assertEquals(listOf<Any?>(true, "teacher-1", 77L), calls.first { it.first == "onTimedToggle" }.second)
        assertEquals(1, session.roomInfo.businessMcStatus)
    }

    @Test
    fun aJoinAnsweredAfterItsTimeoutEndsInTheTimeoutAlone() {
        answerRoom(backend, 77, "lt-1", 1001, "L1")
        val answers = LinkedBlockingQueue<Any>()
        YxFudao.createNormalClassCall("lt-1").start(1000L, object : ClassCall.StartCallback {
            override fun onError(error: ClassCallStartError) { answers.add(error) }
            override fun onSuccess(resp: JoinRoomResp) { answers.add(resp) }
        })
        // the call's second runs out before the room's answer reaches the main thread
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(ClassCallStartErrorCode.START_TIMEOUT, (answers.poll() as ClassCallStartError).errorCode)

        // the room's answer, come in after that, is not passed on as well
        repeat(40) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(null, answers.poll())
    }

    @Test
    fun aClosedRoomIsRefusedWithItsOwnError() {
        backend.answer("room/join.post.json", """{"code":5002,"msg":"课堂已关闭"}""")
        val error = answerOf(YxFudao.createNormalClassCall("lt-2"))
        assertEquals(ClassCallStartErrorCode.ROOM_CLOSED, (error as ClassCallStartError).errorCode)
        assertEquals(ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + 5002, error.reason)
    }
}
