package com.allalix.fudaoagora.corev4.fudao.dail

import com.allalix.fudao.startStudentClass
import com.allalix.fudao.v4.initStudentSdkV4
import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.agoraclient.AgoraRTMClientHolder
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.answerQACall
import com.allalix.fudao.callIn
import com.allalix.fudao.readyDevice
import com.allalix.fudao.resetRtm
import com.allalix.fudao.result
import com.allalix.fudao.rtmCaller
import com.allalix.fudao.teachersClient
import com.allalix.fudao.common.check.CheckClick
import com.allalix.fudao.api.fudao.FudaoApi
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudaoagora.corev4.ClassInit
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.textViews
import android.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowPowerManager

/**
 * Answering a call into class (v4): a teacher's client (the tutoring cache's first-launch flag) signed in by
 * corev4's ClassInit.start with dialling on gets a student's RTM call invitation as DialRequestActivity with the
 * caller's name; accepting creates the Q&A lesson, answers the invitation with its lesson token, joins the room and
 * opens the new-UI classroom on it (v4 Q&A calls always use it); refusing answers nothing and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class AnswerCallV4Test {
    @get:Rule
    val backend = BackendRule()

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdkV4)
        teachersClient(true) // the teacher's client takes calls
        // the call screen's buttons take one tap a second (CheckClick); a former test's tap is not this one's
        CheckClick::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(CheckClick, 0L)
        readyDevice(app)
        answerQACall(backend, 88)
        ARouter.getInstance().navigation(FudaoApi::class.java).setDebug(true)
    }

    @After
    fun tearDown() {
        ARouter.getInstance().navigation(FudaoApi::class.java).setDebug(false)
        teachersClient(false)
        ClassInit.stopNewFudao()
        YxFudao.release()
        resetRtm()
    }

    /** A screen on which ClassInit.start has signed the classroom in to the signalling server. */
    private fun signedInForCalls(): BaseActivity {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        ClassInit.start(host)
        idleUntil("the classroom is signed in to the signalling server") { AgoraRTMClientHolder.isConnected() }
        return host
    }

    @Test
    fun anIncomingCallIsAnsweredAndOpensTheClass() {
        val host = signedInForCalls()

        val answered = LinkedBlockingQueue<String>()
        val dial = callIn(host, "小明", answered, DialRequestActivity::class.java)
        val texts = textViews(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.any { it.text.toString() == "学生小明向你发起辅导邀请，请确认是否接受申请" })
        texts.single { it.text.toString() == "接受" }.performClick()

        // the caller hears the answer with the created lesson's token, and the class opens on the joined room
        idleUntil("the caller hears the answer") { answered.isNotEmpty() }
        assertEquals("""{"lessonToken":"lt-9"}""", answered.poll())
        val started = awaitStart { shadowOf(dial).nextStartedActivity }
        assertEquals(NewUIFudaoActivity::class.java.name, started.component!!.className)
        assertEquals(3, started.getIntExtra("type", 0))
        assertEquals(88, (started.getSerializableExtra("roomInfo") as JoinRoomResp).sessionId)
        assertTrue(dial.isFinishing)
    }

    @Test
    fun aCallCancelledAtOnceEndsInTheCancelNotice() {
        signedInForCalls()
        val done = LinkedBlockingQueue<String>()
        rtmCaller(LinkedBlockingQueue()).let { calls ->
            val invitation = calls.createLocalInvitation("stu-1")
            invitation.content = Base64.encodeToString("""{"realname":"小明"}""".toByteArray(), Base64.NO_WRAP)
            calls.sendLocalInvitation(invitation, null)
            calls.cancelLocalInvitation(invitation, null)
            calls.cancelLocalInvitation(null, result(done)) // answered after the cancel has reached the teacher
        }
        assertEquals("ok", done.poll(5, TimeUnit.SECONDS))
        // the call and its cancellation both arrived before the main thread shows the call
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(900003, ClassSystem.currentState())
        assertTrue(textViews(ShadowDialog.getLatestDialog().window!!.decorView).any { it.text.toString() == "学生取消了答疑" })
    }

    @Test
    fun aRefusedCallClosesTheRequestAndOpensNoClass() {
        val host = signedInForCalls()
        val dial = callIn(host, "小红", LinkedBlockingQueue(), DialRequestActivity::class.java)
        assertEquals(900001, ClassSystem.currentState())
        textViews(ShadowDialog.getLatestDialog().window!!.decorView).single { it.text.toString() == "拒绝" }.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertTrue(dial.isFinishing)
        assertEquals(900003, ClassSystem.currentState())
        assertNull(shadowOf(dial).nextStartedActivity)
        assertTrue(backend.stub.received.none { it.path == "/qa/create-lesson" })
    }

    /** The screen a call wakes lets the device sleep again once it is gone. */
    @Test
    fun aClosedCallScreenReleasesItsWakeLock() {
        val dial = callIn(signedInForCalls(), "小红", LinkedBlockingQueue(), DialRequestActivity::class.java)
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)
        textViews(ShadowDialog.getLatestDialog().window!!.decorView).single { it.text.toString() == "拒绝" }.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(dial)
        assertFalse(wakeLock.isHeld)
    }
}
