package com.allalix.fudao.v3

import android.app.Activity
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerRoom
import com.allalix.fudao.palette.v3.DrawPlate
import com.allalix.fudao.resetRtm
import com.allalix.fudao.signOutRtm
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.classcall.ClassCall
import com.allalix.fudao.v3.classcall.ClientRole
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.ClientState
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.fudao.v3.classroom.ClassCacheImpl
import liveroom.Control
import liveroom.Whiteboard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * F-005 in the v3 classroom SDK: the student's class call signs in to RTM and joins the room the
 * backend stand-in answers, the class session opens on a drawing board and joins the room's RTM
 * channel, tells the teacher there that it came in, a teacher's packet reaches the session's
 * listener through the packet handlers the session registers, and a teacher's stroke moves the
 * room's last board op. A closed room is refused with its own error.
 */
@RunWith(RobolectricTestRunner::class)
class ClassSessionJoinTest {
    @get:Rule
    val backend = BackendRule()

    private val calls = LinkedBlockingQueue<Pair<String, List<Any?>>>()
    private var session: ClassSession? = null
    private val teacher = RtmTeacher()

    @Before
    fun setUp() {
        resetRtm()
        initStudentSdk(RuntimeEnvironment.getApplication())
        backend.answer("user/rtm-token.json", """{"code":0,"data":{"rtmToken":"rtm-1"}}""")
    }

    @After
    fun tearDown() {
        session?.close()
        signOutRtm()
        YxFudao.release()
        resetRtm()
    }

    @Test
    fun studentJoinsTheRoomAndTheTeachersPacketsReachTheSession() {
        answerRoom(backend, """{"sessionId":77,"rtcToken":"rtc-1","lessonToken":"lt-1",
            "uid":1001,"desktop":{"maxWidth":1024,"maxHeight":768,"maxPage":10},"startTime":0,
            "lessonInfo":{"lessonId":"L1","teacherUsername":"teacher-1","studentUsername":"stu-1","lessonType":2,
            "observerUserType":0,"observerUserName":""}}""")
        val teacherHears = LinkedBlockingQueue<ByteArray>()
        val teacherChannel = teacher.inRoom("77", teacherHears)

        val resp = startCall("lt-1").poll(10, TimeUnit.SECONDS)
        assertEquals(77, (resp as JoinRoomResp).sessionId)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val board = DrawPlate(activity, null)
        activity.setContentView(board)
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClassSession.Listener::class.java)) { _, m, args ->
            calls.add(m.name to (args?.toList() ?: emptyList()))
            null
        } as ClassSession.Listener
        session = YxFudao.createClassSession(board, resp, ClientRole.BROADCASTER, false, listener).apply { open() }

        // once in the channel the student tells the room it came in (CTR_JoinRoomNotify)
        val joined = teacherHears.poll(10, TimeUnit.SECONDS)!!
        assertEquals(103, NumberUtils.readShort(joined, 2))
        assertEquals("stu-1", Control.JoinRoomNotify.parseFrom(joined.copyOfRange(8, joined.size)).userName)

        // the teacher's client goes to the background: the session's listener is told
        teacher.sends(teacherChannel, 1, 100, Control.NotifyClientStatus.newBuilder().setStatus(Control.ClientStatus.Background).build())
        idleUntil("the teacher's state reaches the listener") { calls.any { it.first == "onClientState" } }
        assertEquals(listOf<Any?>(ClientState.Background), calls.first { it.first == "onClientState" }.second)

        // the teacher's stroke comes in as board op 42: the room's last op id (where a later sync starts) follows it
        val lines = Whiteboard.DrawLines.newBuilder().setLines(Whiteboard.Lines.newBuilder().setWidth(2f)
                .addPoints(Whiteboard.Point.newBuilder().setX(10f).setY(10f)).addPoints(Whiteboard.Point.newBuilder().setX(60f).setY(40f)))
                .setRange(Whiteboard.RangeY.newBuilder().setTopY(0f).setBottomY(100f)).build()
        teacher.sends(teacherChannel, 2, 200, Whiteboard.BoardOps.newBuilder().setOpsId(42)
                .setType(Whiteboard.OpsType.Ops_DrawLines).setData(lines.toByteString()).build())
        val cache = ClassCacheImpl(77, activity, "class-cache")
        idleUntil("the stroke's op id is kept") { cache.serverLastOpsId == 42 }
    }

    @Test
    fun aClosedRoomIsRefusedWithItsOwnError() {
        backend.answer("room/join.post.json", """{"code":5002,"msg":"课堂已关闭"}""")
        val error = startCall("lt-2").poll(10, TimeUnit.SECONDS)
        assertEquals(ClassCallStartErrorCode.ROOM_CLOSED, (error as ClassCallStartError).errorCode)
        assertEquals(ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + 5002, error.reason)
    }

    private fun startCall(lessonToken: String): LinkedBlockingQueue<Any> {
        val result = LinkedBlockingQueue<Any>()
        YxFudao.createNormalClassCall(lessonToken).start(10_000, object : ClassCall.StartCallback {
            override fun onError(error: ClassCallStartError) {
                result.add(error)
            }

            override fun onSuccess(resp: JoinRoomResp) {
                result.add(resp)
            }
        })
        idleUntil("the call answers") { result.isNotEmpty() }
        return result
    }
}
