package com.allalix.fudaoagora.corev3.fudao.dail

import com.allalix.fudao.startStudentClass
import com.allalix.fudao.v3.initStudentSdk
import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.agoraclient.AgoraRTMClientHolder
import com.allalix.fudao.answerQACall
import com.allalix.fudao.callIn
import com.allalix.fudao.readyDevice
import com.allalix.fudao.resetRtm
import com.allalix.fudao.teachersClient
import com.allalix.fudao.api.fudao.FudaoApi
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudaoagora.corev3.ClassInit
import com.allalix.fudaoagora.corev3.fudao.FudaoClassActivity
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs4p.homepage.awaitStart
import com.allalix.hfs4p.homepage.idleUntil
import com.allalix.hfs4p.homepage.textViews
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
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

/**
 * Answering a call into class (v3): once the classroom's sign-in (ClassInit.start, with dialling on) has
 * signed the teacher's client (the tutoring cache's first-launch flag) into the signalling server, an RTM call
 * invitation opens DialRequestActivity with the caller's name; accepting creates the Q&A lesson, answers the
 * invitation with its lesson token, joins the room and opens the class screen on it.
 */
@RunWith(RobolectricTestRunner::class)
class AnswerCallTest {
    @get:Rule
    val backend = BackendRule()

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startStudentClass(backend, ::initStudentSdk)
        teachersClient(true)
        readyDevice(app)
        answerQACall(backend, 78)
        ARouter.getInstance().navigation(FudaoApi::class.java).setDebug(true)
    }

    @After
    fun tearDown() {
        ARouter.getInstance().navigation(FudaoApi::class.java).setDebug(false)
        teachersClient(false)
        ClassInit.startYxFudaoSession()
        YxFudao.release()
        resetRtm()
    }

    @Test
    fun anIncomingCallIsAnsweredAndOpensTheClass() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        ClassInit.start(host)
        idleUntil("the classroom is signed in to the signalling server") { AgoraRTMClientHolder.isConnected() }

        val answered = LinkedBlockingQueue<String>()
        val dial = callIn(host, "小明", answered, DialRequestActivity::class.java)
        val texts = textViews(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.any { it.text.toString() == "学生小明向你发起辅导邀请，请确认是否接受申请" })
        texts.single { it.text.toString() == "接受" }.performClick()

        // the caller hears the answer with the created lesson's token, and the class opens on the joined room
        assertEquals("""{"lessonToken":"lt-9"}""", answered.poll(10, TimeUnit.SECONDS))
        val started = awaitStart { shadowOf(dial).nextStartedActivity }
        assertEquals(FudaoClassActivity::class.java.name, started.component!!.className)
        assertEquals(78, (started.getSerializableExtra("roomInfo") as JoinRoomResp).sessionId)
        assertTrue(dial.isFinishing)
    }
}
