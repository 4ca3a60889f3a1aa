package com.allalix.fudaoagora.corev3.attend

import android.Manifest
import android.app.Application
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.aifudaolib.R
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.RtmTeacher
import com.allalix.fudao.answerRoom
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.endTutoringLogin
import com.allalix.fudao.readyForClass
import com.allalix.fudao.resetRtm
import com.allalix.fudao.signOutRtm
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.initStudentSdk
import com.allalix.fudaoagora.corev3.fudao.alert.FdClassLauncher
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelMember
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
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * F-005, the parent listens in on a v3 class (corev3 attend): the launcher's re-entry (what FdClassApiImpl calls for a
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
        resetRtm()
        initStudentSdk(app)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE)
        backend.answer("user/rtm-token.json", """{"code":0,"data":{"rtmToken":"rtm-1"}}""")
        answerRoom(backend, """{"sessionId":77,"rtcToken":"rtc-1","lessonToken":"lt-1",
            "uid":1001,"desktop":{"maxWidth":1024,"maxHeight":768,"maxPage":10},"startTime":0,
            "lessonInfo":{"lessonId":"L1","teacherUsername":"teacher-1","studentUsername":"stu-1","lessonType":2,
            "observerUserType":0,"observerUserName":""}}""")
        backend.answer("room/heartbeat.post.json", """{"code":0,"data":{"duration":0,"clientInfo":{},"otherClientInfo":{},"othersClientInfo":[]}}""")
        readyForClass(app, backend)
    }

    @After
    fun tearDown() {
        signOutRtm()
        YxFudao.release()
        resetRtm()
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

    private fun members(channel: RtmChannel): List<String> {
        val answer = LinkedBlockingQueue<List<String>>()
        channel.getMembers(object : ResultCallback<List<RtmChannelMember>> {
            override fun onSuccess(responseInfo: List<RtmChannelMember>) {
                answer.add(responseInfo.map { it.userId })
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                answer.add(emptyList())
            }
        })
        return answer.poll(5, TimeUnit.SECONDS)!!
    }
}
