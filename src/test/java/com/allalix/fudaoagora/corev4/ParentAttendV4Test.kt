package com.allalix.fudaoagora.corev4

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerRoom
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.palette.v4.DrawPlate
import com.allalix.fudao.resetRtm
import com.allalix.fudao.signOutRtm
import com.allalix.fudao.v4.ClassCallStartError
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.classcall.ClassCall
import com.allalix.fudao.v4.classroom.ClassCacheImpl
import com.allalix.fudao.v4.initStudentSdkV4
import com.allalix.fudaoagora.corev4.attend.FudaoAttendActivity
import com.allalix.hfs4p.homepage.idleUntil
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannelMember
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
 * F-005 in the v4 classroom, the parent's side: the attend call joins the room the backend stand-in answers (as the
 * v4 launcher's resumeClassroom does), the listen-in screen opens on its drawing board with the lesson's number, and
 * a teacher's stroke sent into the room's channel (the RTM stand-in) is drawn on the parent's board, and the room's last
 * board op follows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land") // the screen is landscape (the manifest's screenOrientation): the board lays out its pages only so
class ParentAttendV4Test {
    @get:Rule
    val backend = BackendRule()

    private val teacher = RtmTeacher()
    private var screen: ActivityController<FudaoAttendActivity>? = null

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
    fun theParentListensInAndTheTeachersStrokeReachesTheBoard() {
        answerRoom(backend, """{"sessionId":78,"rtcToken":"rtc-1","lessonToken":"lt-3",
            "uid":1002,"desktop":{"maxWidth":1024,"maxHeight":768,"maxPage":10},"startTime":0,
            "lessonInfo":{"lessonId":"L3","teacherUsername":"teacher-1","studentUsername":"stu-2","lessonType":2,
            "observerUserType":3,"observerUserName":"stu-1"}}""")
        val teacherChannel = teacher.inRoom("78", LinkedBlockingQueue())

        // the launcher's attend path: the attend call, then the listen-in screen with the room it answered
        val answer = LinkedBlockingQueue<Any>()
        YxFudao.createAttendClassCall("lt-3").start(10_000, object : ClassCall.StartCallback {
            override fun onError(error: ClassCallStartError) {
                answer.add(error)
            }

            override fun onSuccess(resp: JoinRoomResp) {
                answer.add(resp)
            }
        })
        idleUntil("the attend call answers") { answer.isNotEmpty() }
        val room = answer.poll(1, TimeUnit.SECONDS) as JoinRoomResp
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FudaoAttendActivity.start(host, room, ClassBasicInfo(lessonKey = "lt-3").apply { lessonName = "数学" })
        val started: Intent = shadowOf(host).nextStartedActivity
        screen = Robolectric.buildActivity(FudaoAttendActivity::class.java, started).setup()
        val attend = screen!!.get()
        assertEquals("（78）", attend.findViewById<TextView>(com.aifudaolib.R.id.classIdTv).text.toString())
        val board = attend.findViewById<DrawPlate>(com.aifudaolib.R.id.drawPlate)
        assertFalse(board.hasDrawn())

        // the teacher draws: the stroke comes in as board op 43, is drawn on the parent's board and the room keeps it
        // as its last op
        val lines = Whiteboard.DrawLines.newBuilder().setLines(Whiteboard.Lines.newBuilder().setWidth(2f)
                .addPoints(Whiteboard.Point.newBuilder().setX(10f).setY(10f)).addPoints(Whiteboard.Point.newBuilder().setX(60f).setY(40f)))
                .setRange(Whiteboard.RangeY.newBuilder().setTopY(0f).setBottomY(100f)).build()
        val members = LinkedBlockingQueue<Int>()
        idleUntil("the parent is in the room's channel") {
            teacherChannel.getMembers(object : ResultCallback<List<RtmChannelMember>> {
                override fun onSuccess(list: List<RtmChannelMember>?) {
                    members.add(list?.size ?: 0)
                }

                override fun onFailure(errorInfo: ErrorInfo?) {}
            })
            (members.poll(1, TimeUnit.SECONDS) ?: 0) > 1
        }
        teacher.sends(teacherChannel, 2, 200, Whiteboard.BoardOps.newBuilder().setOpsId(43)
                .setType(Whiteboard.OpsType.Ops_DrawLines).setData(lines.toByteString()).build())
        val cache = ClassCacheImpl(78, attend, "class-cache")
        idleUntil("the stroke's op id is kept") { cache.serverLastOpsId == 43 }
        idleUntil("the stroke is on the parent's board") { board.hasDrawn() }
        assertTrue(attend.classSession.isOpen())
    }
}
