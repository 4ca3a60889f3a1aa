package com.allalix.fudao.agoraclient

import com.allalix.fudao.clientListener
import com.allalix.fudao.resetRtm
import com.allalix.fudao.result
import com.allalix.fudao.rtmClient
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The classroom's one RTM client (the v4 SDK signs in through it): it is created once, counts as
 * connected only after the login succeeds, answers a second login at once, passes a teacher's peer
 * message to the registered listeners, and is disconnected again after logout.
 */
@RunWith(RobolectricTestRunner::class)
class AgoraRTMClientHolderTest {

    private val peerMessages = LinkedBlockingQueue<Pair<String, String>>()
    private val listener = clientListener { message, peerId -> peerMessages.add(peerId!! to message!!.text) }

    @Before
    fun setUp() {
        resetRtm()
    }

    @After
    fun tearDown() {
        resetRtm()
    }

    @Test
    fun loginConnectsOnceAndPeerMessagesReachTheListeners() {
        val app = RuntimeEnvironment.getApplication()
        val client = AgoraRTMClientHolder.getClient(app, "app-1", listener)
        assertTrue("one client for every caller", client === AgoraRTMClientHolder.getClient(app, "app-1", listener))

        assertEquals("ok", login())
        assertTrue(AgoraRTMClientHolder.isConnected())
        assertEquals("a second login answers at once", "ok", login())

        val teacher = rtmClient("teacher-1")
        val sent = LinkedBlockingQueue<String>()
        teacher.sendMessageToPeer("stu-1", teacher.createMessage("上麦"), result(sent))
        assertEquals("ok", sent.poll(5, TimeUnit.SECONDS))
        // the holder passes it on to each listener it was given (here the same one twice)
        assertEquals("teacher-1" to "上麦", peerMessages.poll(5, TimeUnit.SECONDS))
        assertEquals("teacher-1" to "上麦", peerMessages.poll(5, TimeUnit.SECONDS))

        val loggedOut = LinkedBlockingQueue<String>()
        AgoraRTMClientHolder.logout(result(loggedOut))
        assertEquals("ok", loggedOut.poll(5, TimeUnit.SECONDS))
        assertFalse(AgoraRTMClientHolder.isConnected())
    }

    @Test
    fun aLoginAskedWhileTheFirstIsUnderWayIsAnsweredOnce() {
        val app = RuntimeEnvironment.getApplication()
        AgoraRTMClientHolder.getClient(app, "app-1", listener)
        val answers = LinkedBlockingQueue<String>()
        // both logins are asked on the RTM callback thread, so the first one's answer comes only after the second
        RtmClient.createInstance(app, "app-1", clientListener()).login("t", "teacher-1", object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                AgoraRTMClientHolder.login("rtm-token", "stu-1", result(LinkedBlockingQueue()))
                AgoraRTMClientHolder.login("rtm-token", "stu-1", result(answers))
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                answers.add("teacher failed")
            }
        })

        assertEquals("ok", answers.poll(5, TimeUnit.SECONDS))
        assertNull("the later caller is answered once", answers.poll(1, TimeUnit.SECONDS))
        assertTrue(AgoraRTMClientHolder.isConnected())

        val loggedOut = LinkedBlockingQueue<String>()
        AgoraRTMClientHolder.logout(result(loggedOut))
        assertEquals("ok", loggedOut.poll(5, TimeUnit.SECONDS))
    }

    private fun login(): String? {
        val answer = LinkedBlockingQueue<String>()
        AgoraRTMClientHolder.login("rtm-token", "stu-1", result(answer))
        return answer.poll(5, TimeUnit.SECONDS)
    }

}
