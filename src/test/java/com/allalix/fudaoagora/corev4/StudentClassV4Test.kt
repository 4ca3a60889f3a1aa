package com.allalix.fudaoagora.corev4

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerRoom
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.palette.v4.DrawPlate
import com.allalix.fudao.resetRtm
import com.allalix.fudao.signOutRtm
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.fudao.v4.ClassCallStartError
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.classcall.ClassCall
import com.allalix.fudao.v4.classroom.ClassCacheImpl
import com.allalix.fudao.v4.initStudentSdkV4
import com.allalix.fudaoagora.corev4.fudao.FudaoClassActivity
import com.allalix.hfs4p.homepage.idleUntil
import liveroom.Whiteboard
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
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * F-005 in the v4 classroom, the student's side (the old-UI classroom, corev4 FudaoClassActivity): the normal class
 * call joins the room the backend stand-in answers and the classroom opens on it as the v4 launcher's enterNormalClass
 * does; the classroom's session tells the teacher in the room's channel (the RTM stand-in) that the student came in,
 * a teacher's stroke comes onto the student's board and the student's own stroke goes out to the room.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land") // the classroom is landscape: the board lays out its pages only so
class StudentClassV4Test {
    @get:Rule
    val backend = BackendRule()

    private val teacher = RtmTeacher()
    private var screen: ActivityController<FudaoClassActivity>? = null

    @Before
    fun setUp() {
        resetRtm()
        initStudentSdkV4(RuntimeEnvironment.getApplication())
        backend.answer("user/rtm-token.json", """{"code":0,"data":{"rtmToken":"rtm-1"}}""")
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        signOutRtm()
        YxFudao.release()
        resetRtm()
    }

    @Test
    fun theStudentsClassOpensAndTheTeachersStrokeReachesTheBoard() {
        answerRoom(backend, """{"sessionId":79,"rtcToken":"rtc-1","lessonToken":"lt-4",
            "uid":1003,"desktop":{"maxWidth":1024,"maxHeight":768,"maxPage":10},"startTime":0,
            "lessonInfo":{"lessonId":"L4","teacherUsername":"teacher-1","studentUsername":"stu-1","lessonType":2,
            "observerUserType":0,"observerUserName":""}}""")
        // the room's heartbeat names the other clients in it: the teacher is there
        val member = """"device":1,"appName":1,"appVersion":"1.0","model":"m","network":2,"hardwareID":"h","systemVersion":"35""""
        backend.answer("room/heartbeat.post.json", """{"code":0,"data":{"duration":0,
            "clientInfo":{"role":2,"username":"stu-1",$member},"otherClientInfo":{"role":1,"username":"teacher-1",$member},
            "othersClientInfo":[{"role":1,"username":"teacher-1",$member}]}}""")
        val teacherHears = LinkedBlockingQueue<ByteArray>()
        val teacherChannel = teacher.inRoom("79", teacherHears)

        // the launcher's normal path: the class call, then the classroom with the room it answered
        val answer = LinkedBlockingQueue<Any>()
        YxFudao.createNormalClassCall("lt-4").start(10_000, object : ClassCall.StartCallback {
            override fun onError(error: ClassCallStartError) {
                answer.add(error)
            }

            override fun onSuccess(resp: JoinRoomResp) {
                answer.add(resp)
            }
        })
        idleUntil("the class call answers") { answer.isNotEmpty() }
        val room = answer.poll(1, TimeUnit.SECONDS) as JoinRoomResp
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FudaoClassActivity.startWithClassInfo(host, room, ClassBasicInfo(lessonKey = "lt-4").apply {
            lessonName = "数学"
        })
        val started: Intent = shadowOf(host).nextStartedActivity
        screen = Robolectric.buildActivity(FudaoClassActivity::class.java, started).setup()
        val classroom = screen!!.get()
        val board = classroom.findViewById<DrawPlate>(com.aifudaolib.R.id.drawPlate)
        assertFalse(board.hasDrawn())

        // once in the room's channel the student tells the teacher it came in (CTR_JoinRoomNotify)
        val joined = teacherHears.poll(10, TimeUnit.SECONDS)!!
        assertEquals(103, NumberUtils.readShort(joined, 2))

        // the teacher draws: the stroke comes in as board op 44 and is drawn on the student's board
        val lines = Whiteboard.DrawLines.newBuilder().setLines(Whiteboard.Lines.newBuilder().setWidth(2f)
                .addPoints(Whiteboard.Point.newBuilder().setX(10f).setY(10f)).addPoints(Whiteboard.Point.newBuilder().setX(60f).setY(40f)))
                .setRange(Whiteboard.RangeY.newBuilder().setTopY(0f).setBottomY(100f)).build()
        teacher.sends(teacherChannel, 2, 200, Whiteboard.BoardOps.newBuilder().setOpsId(44)
                .setType(Whiteboard.OpsType.Ops_DrawLines).setData(lines.toByteString()).build())
        val cache = ClassCacheImpl(79, classroom, "class-cache")
        idleUntil("the stroke's op id is kept") { cache.serverLastOpsId == 44 }
        idleUntil("the stroke is on the student's board") { board.hasDrawn() }
        assertTrue(classroom.classSession.isOpen())

        // the student draws on the board: the stroke goes out to the room as a board op (group 2)
        teacherHears.clear()
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 200f,
                MotionEvent.ACTION_UP to 200f).forEach { (action, x) ->
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 120f, 0))
        }
        idleUntil("the student's stroke reaches the teacher") {
            teacherHears.any {
                it[1].toInt() == 2 && runCatching { Whiteboard.BoardOps.parseFrom(it.copyOfRange(8, it.size)).type }
                        .getOrNull() == Whiteboard.OpsType.Ops_DrawLines
            }
        }
    }
}
