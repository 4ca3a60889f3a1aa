package com.allalix.fudaoagora.corev4

import com.allalix.fudao.startStudentClass
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.v4.initStudentSdkV4
import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerRoom
import com.allalix.fudao.members
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.palette.v4.DrawPlate
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.answerOf
import com.allalix.fudao.v4.classroom.ClassCacheImpl
import com.allalix.fudaoagora.corev4.attend.FudaoAttendActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.LinkedBlockingQueue

/**
 * Joining a class in the v4 classroom, the parent's side: the attend call joins the room the backend stand-in answers (as the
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
        startStudentClass(backend, ::initStudentSdkV4)
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        endStudentClass(YxFudao::release)
    }

    @Test
    fun theParentListensInAndTheTeachersStrokeReachesTheBoard() {
        answerRoom(backend, 78, "lt-3", 1002, "L3", "stu-2", observer = 3 to "stu-1")
        val teacherChannel = teacher.inRoom("78", LinkedBlockingQueue())

        // the launcher's attend path: the attend call, then the listen-in screen with the room it answered
        val room = answerOf(YxFudao.createAttendClassCall("lt-3")) as JoinRoomResp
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
        idleUntil("the parent is in the room's channel") { members(teacherChannel).size > 1 }
        teacher.draws(teacherChannel, 43)
        val cache = ClassCacheImpl(78, attend, "class-cache")
        idleUntil("the stroke's op id is kept") { cache.serverLastOpsId == 43 }
        idleUntil("the stroke is on the parent's board") { board.hasDrawn() }
        assertTrue(attend.classSession.isOpen())
    }
}
