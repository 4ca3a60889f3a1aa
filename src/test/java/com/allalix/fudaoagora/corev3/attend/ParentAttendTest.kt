package com.allalix.fudaoagora.corev3.attend

import com.allalix.fudao.startStudentClass
import com.allalix.fudao.endStudentClass
import com.allalix.fudao.v3.initStudentSdk
import com.allalix.fudao.v3.YxFudao
import android.app.Application
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerHeartbeat
import com.allalix.fudao.answerRoom
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.endTutoringLogin
import com.allalix.fudao.members
import com.allalix.fudao.readyDevice
import com.allalix.fudao.readyForClass
import com.allalix.fudao.recorder
import com.allalix.fudao.result
import com.allalix.fudao.rtmClient
import com.allalix.fudaoagora.corev3.fudao.alert.FdClassLauncher
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import liveroom.Richmedia
import org.junit.After
import org.junit.Assert.assertEquals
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
import io.agora.rtm.RtmChannelListener
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The parent listens in on a v3 class (corev3 attend): the launcher's re-entry (what FdClassApiImpl calls for a
 * parent once the version check picks v3) joins the room the backend stand-in answers with the attend call and
 * FudaoAttendActivity opens on it; its session joins the room's RTM channel, the teacher's praise sent
 * there shows as the praise toast, and leaving through the back key's confirmation closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class ParentAttendTest {
    @get:Rule
    val backend = BackendRule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val teacher = RtmTeacher()

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdk)
        readyDevice(app)
        answerRoom(backend, 77, "lt-1", 1001, "L1")
        answerHeartbeat(backend)
        readyForClass(app, backend)
    }

    @After
    fun tearDown() {
        endStudentClass(YxFudao::release)
        endTutoringLogin()
    }

    @Test
    fun parentListensInSeesThePraiseAndLeaves() {
        val teacherHears = LinkedBlockingQueue<ByteArray>()
        val channel = teacher.inRoom("77", teacherHears)
        // as FdClassApiImpl re-enters a v3 class for the parent (its version check picked v3), from a tutoring screen
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        FdClassLauncher(host).reenterClassroom(ClassroomToken("lt-1", teacherFamilyName = "王"), ClassBasicInfo(lessonKey = "L1"))
        val started = awaitStart { shadowOf(app).nextStartedActivity }
        assertEquals(FudaoAttendActivity::class.java.name, started.component!!.className)
        val attend = Robolectric.buildActivity(FudaoAttendActivity::class.java, started).setup().get()

        // the parent's session comes into the room's channel (as audience it says nothing there)
        // (a parent's RTM account is the phone number the SDK is started with)
        idleUntil("the parent is in the room's channel") { members(channel).contains("13800000000") }

        // the teacher's praise ("type:1" from the teacher) shows the praise toast
        teacher.sends(channel, 3, 300, Richmedia.SendGif.newBuilder().setUrl("type:1").setText("点赞").build())
        idleUntil("the praise shows") { ShadowDialog.getLatestDialog()?.findViewById<ImageView>(R.id.praiseIv) != null }

        // back asks first; confirming leaves the class
        attend.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm.isShowing)
        confirm.findViewById<View>(com.allalix.hfs4p.R.id.okBtn).performClick()
        assertTrue(attend.isFinishing)
    }

    @Test
    fun bothInOnEntryThenTheHeartbeatNamesOnlyTheTeacherShowsTheStudentLeft() {
        teacher.inRoom("77", LinkedBlockingQueue())
        val joined = LinkedBlockingQueue<String>()
        rtmClient("stu-1").createChannel("77", recorder(RtmChannelListener::class.java, LinkedBlockingQueue())).join(result(joined))
        assertEquals("ok", joined.poll(5, TimeUnit.SECONDS))
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        FdClassLauncher(host).reenterClassroom(ClassroomToken("lt-1", teacherFamilyName = "王"), ClassBasicInfo(lessonKey = "L1"))
        val attend = Robolectric.buildActivity(FudaoAttendActivity::class.java, awaitStart { shadowOf(app).nextStartedActivity }).setup().get()
        val studentTv = attend.findViewById<TextView>(R.id.studentTv)
        idleUntil("both show in class") { studentTv.text.endsWith("(课堂中)") && attend.findViewById<TextView>(R.id.teacherTv).text.endsWith("(课堂中)") }

        // the room's heartbeat now names the teacher alone: the student has left
        answerHeartbeat(backend, withTeacher = true)
        idleUntil("the student shows as left") { studentTv.text.endsWith("(离开课堂)") }
        assertEquals("学生退出课堂", attend.findViewById<TextView>(R.id.stateTv).text.toString())
    }
}
