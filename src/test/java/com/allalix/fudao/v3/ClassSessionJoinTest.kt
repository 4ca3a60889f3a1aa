package com.allalix.fudao.v3

import com.allalix.fudao.startStudentClass
import com.allalix.fudao.endStudentClass
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerRoom
import com.allalix.fudao.joinNotify
import com.allalix.fudao.recorder
import com.allalix.fudao.palette.v3.DrawImage
import com.allalix.fudao.palette.v3.DrawPlate
import com.allalix.fudao.palette.v3.R
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.classcall.ClientRole
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.ClientState
import com.allalix.fudao.v3.classroom.Dock
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.fudao.v3.classroom.ClassCacheImpl
import com.allalix.fudao.v3.rtc.YXRTCQosListener
import com.allalix.fudao.v3.rtc.YxRTC
import io.agora.rtc.IRtcEngineEventHandler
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
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Joining a class in the v3 classroom SDK: the student's class call signs in to RTM and joins the room the
 * backend stand-in answers, the class session opens on a drawing board and joins the room's RTM
 * channel, tells the teacher there that it came in, a teacher's packet reaches the session's
 * listener through the packet handlers the session registers, and a teacher's stroke moves the
 * room's last board op. A closed room is refused with its own error. On a board without a page limit a picture the
 * student puts in reaches the teacher.
 * The engine's network quality for this client (uid 0) reaches the QoS listener as the local one, another user's as a remote one.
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
        startStudentClass(backend, ::initStudentSdk)
    }

    @After
    fun tearDown() {
        session?.close()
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

    /** Joins lesson lt-1, opens its session on a board of its own and waits for the board to be laid out and its sync
     * to end (while the board syncs, the room drops the channel's packets). */
    private fun openBoard(teacherHears: LinkedBlockingQueue<ByteArray>): DrawPlate {
        val resp = answerOf(YxFudao.createNormalClassCall("lt-1")) as JoinRoomResp
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val board = DrawPlate(activity, null)
        activity.setContentView(board)
        session = YxFudao.createClassSession(board, resp, ClientRole.BROADCASTER, false, recorder(ClassSession.Listener::class.java, calls)).apply { open() }
        joinNotify(teacherHears)
        idleUntil("the board is laid out") { board.pageContainer.childCount > 0 }
        idleUntil("the board's sync ends") { calls.any { it.first == "onSyncCompleted" } }
        return board
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    fun onABoardWithoutAPageLimitThePicturePutInReachesTheTeacher() {
        // the room's desktop sets no page limit (maxPage Int.MAX_VALUE)
        answerRoom(backend, """{"sessionId":77,"rtcToken":"rtc-1","lessonToken":"lt-1","uid":1001,
            "desktop":{"maxWidth":1024,"maxHeight":768,"maxPage":${Int.MAX_VALUE}},"startTime":0,"lessonInfo":{"lessonId":"L1",
            "teacherUsername":"teacher-1","studentUsername":"stu-1","lessonType":2}}""")
        backend.answer("whiteboard/sync.post.json", """{"code":0,"data":{"last":true,"ops":[],"remainCount":0}}""")
        val teacherHears = LinkedBlockingQueue<ByteArray>()
        teacher.inRoom("77", teacherHears)
        val board = openBoard(teacherHears)

        session!!.whiteboard.addImage(DrawImage(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888)))
        // the teacher hears the picture as a board op (service 2, type 200)
        while (true) {
            val packet = teacherHears.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("the teacher hears no picture")
            if (NumberUtils.readShort(packet, 2) == 200 &&
                    Whiteboard.BoardOps.parseFrom(packet.copyOfRange(8, packet.size)).type == Whiteboard.OpsType.Ops_DrawImage) break
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    fun theTeachersDockShowsOnTheStudentsBoard() {
        answerRoom(backend, 77, "lt-1", 1001, "L1")
        backend.answer("whiteboard/sync.post.json", """{"code":0,"data":{"last":true,"ops":[],"remainCount":0}}""")
        val teacherHears = LinkedBlockingQueue<ByteArray>()
        val teacherChannel = teacher.inRoom("77", teacherHears)
        val board = openBoard(teacherHears)

        // the teacher docks the board's area (0,0)-(200,120) (Ops_DockViewCreate)
        val area = Whiteboard.Rect.newBuilder().setLeft(0f).setTop(0f).setRight(200f).setBottom(120f)
        teacher.sends(teacherChannel, 2, 200, Whiteboard.BoardOps.newBuilder().setOpsId(43).setType(Whiteboard.OpsType.Ops_DockViewCreate)
                .setData(Whiteboard.DockViewCreate.newBuilder().setDockId(1).setRect(area).build().toByteString()).build())
        // the dock's drawer is laid out at the dock's size
        val dock = session!!.whiteboard.getDock() as Dock
        idleUntil("the dock opens") { dock.dockView != null }
        val dockView = dock.dockView!!
        val drawer = dockView.findViewById<View>(R.id.dockViewDrawer)
        idleUntil("the dock takes the area") { drawer.layoutParams.width > 0 }
        dockView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        dockView.layout(0, 0, dockView.measuredWidth, dockView.measuredHeight)
        assertEquals(Math.round(200 * session!!.whiteboard.scale), drawer.width)
        assertEquals(Math.round(120 * session!!.whiteboard.scale), drawer.height)
    }

    @Test
    fun theEnginesQualityForUidZeroIsTheLocalOne() {
        // the engine stand-in reports no network quality: its handler is told as the engine would tell it
        val rtc = YxFudao::class.java.getDeclaredField("rtc").apply { isAccessible = true }.get(YxFudao) as YxRTC
        rtc.setQosListener(recorder(YXRTCQosListener::class.java, calls))
        val engineHandler = rtc.javaClass.getDeclaredField("rtcHandler").apply { isAccessible = true }.get(rtc) as IRtcEngineEventHandler
        engineHandler.onNetworkQuality(0, 1, 2)
        engineHandler.onNetworkQuality(1001, 3, 4)
        assertEquals(listOf("onLocalNetworkQuality" to 0, "onRemoteNetworkQuality" to 1001),
                calls.map { it.first to (it.second[0] as YXRTCQosListener.NetworkQuality).uid })
    }

    @Test
    fun aClosedRoomIsRefusedWithItsOwnError() {
        backend.answer("room/join.post.json", """{"code":5002,"msg":"课堂已关闭"}""")
        val error = answerOf(YxFudao.createNormalClassCall("lt-2"))
        assertEquals(ClassCallStartErrorCode.ROOM_CLOSED, (error as ClassCallStartError).errorCode)
        assertEquals(ClassCallStartErrorCode.JOIN_ROOM_ERROR.code + 5002, error.reason)
    }
}
