package com.allalix.fudao

import android.util.Base64
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.agoraclient.AgoraRTMClientHolder
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.hfs4p.homepage.idleUntil
import com.google.protobuf.MessageLite
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.RtmCallManager
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment

/** A classroom test starts with no RTM client signed in and the RTM stand-in's channels empty. */
fun resetRtm() {
    AgoraRTMClientHolder.release()
    RtmClient.resetServer()
}

/** The shared RTM holder keeps its signed-in state across release: a classroom test signs out as a user's logout does. */
fun signOutRtm() {
    AgoraRTMClientHolder.logout(null)
    idleUntil("RTM signed out") { !AgoraRTMClientHolder.isConnected() }
}

/** The live room's answers to a join ([join]'s data) and to the calls that follow it. */
fun answerRoom(backend: BackendRule, join: String) {
    backend.answer("room/join.post.json", """{"code":0,"data":$join}""")
    backend.answer("room/heartbeat.post.json", """{"code":0,"data":{"duration":0,"clientInfo":{},"otherClientInfo":{}}}""")
    backend.answer("room/join-rtc.post.json", """{"code":0,"data":{}}""")
    backend.answer("room/user-info.post.json", """{"code":0,"data":{"role":"teacher"}}""")
    backend.answer("room/leave.post.json", """{"code":0,"data":{}}""")
}

/**
 * The teacher's side of the classroom join tests: a client of the RTM stand-in that signs in, joins the lesson's
 * channel, hears what the student sends there and sends live-room packets into it, or takes a student's call.
 */
class RtmTeacher {
    private lateinit var client: RtmClient

    /** A live-room packet as the classroom sends it over RTM: service 2, group, type, body length, body (Base64). */
    fun sends(channel: RtmChannel, group: Int, type: Int, body: MessageLite) {
        val header = ByteArray(8).apply {
            this[0] = 2
            this[1] = group.toByte()
            NumberUtils.writeShort(this, 2, type)
            NumberUtils.writeInt(this, 4, body.serializedSize)
        }
        val sent = LinkedBlockingQueue<String>()
        channel.sendMessage(client.createMessage(Base64.encodeToString(header + body.toByteArray(), Base64.NO_WRAP)), result(sent))
        assertEquals("ok", sent.poll(5, TimeUnit.SECONDS))
    }

    fun inRoom(channelId: String, hears: LinkedBlockingQueue<ByteArray>): RtmChannel {
        client = rtmClient("teacher-1")
        val done = LinkedBlockingQueue<String>()
        val channel = client.createChannel(channelId, object : RtmChannelListener {
            override fun onMemberCountUpdated(memberCount: Int) {}
            override fun onAttributesUpdated(attributes: MutableList<RtmChannelAttribute>?) {}
            override fun onMessageReceived(message: RtmMessage, fromMember: RtmChannelMember) {
                hears.add(Base64.decode(message.text, Base64.NO_WRAP))
            }
            override fun onImageMessageReceived(message: RtmImageMessage?, fromMember: RtmChannelMember?) {}
            override fun onFileMessageReceived(message: RtmFileMessage?, fromMember: RtmChannelMember?) {}
            override fun onMemberJoined(member: RtmChannelMember?) {}
            override fun onMemberLeft(member: RtmChannelMember?) {}
        })
        channel.join(result(done))
        assertEquals("ok", done.poll(5, TimeUnit.SECONDS))
        return channel
    }

    /** Signs in and puts each call invitation it gets into [calls], and a cancelled one into [cancelled]. */
    fun takesCalls(calls: LinkedBlockingQueue<RemoteInvitation>, cancelled: LinkedBlockingQueue<RemoteInvitation>) {
        client = rtmClient("teacher-1")
        client.rtmCallManager.setEventListener(object : RtmCallEventListener {
            override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation?) {}
            override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String?) {}
            override fun onLocalInvitationRefused(invitation: LocalInvitation?, response: String?) {}
            override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {}
            override fun onLocalInvitationFailure(invitation: LocalInvitation?, errorCode: Int) {}
            override fun onRemoteInvitationReceived(invitation: RemoteInvitation) {
                calls.add(invitation)
            }
            override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {}
            override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {}
            override fun onRemoteInvitationCanceled(invitation: RemoteInvitation) {
                cancelled.add(invitation)
            }
            override fun onRemoteInvitationFailure(invitation: RemoteInvitation?, errorCode: Int) {}
        })
    }

    /** Accepts a call with [response] (sent as Base64, as the classroom's RTM calls carry their texts). */
    fun accept(invitation: RemoteInvitation, response: String) {
        invitation.response = Base64.encodeToString(response.toByteArray(), Base64.NO_WRAP)
        val done = LinkedBlockingQueue<String>()
        client.rtmCallManager.acceptRemoteInvitation(invitation, result(done))
        assertEquals("ok", done.poll(5, TimeUnit.SECONDS))
    }

}

/** A client of the RTM stand-in, its connection's events heard by no one, signed in as [userId]. */
fun rtmClient(userId: String): RtmClient = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app-1", object : RtmClientListener {
    override fun onConnectionStateChanged(state: Int, reason: Int) {}
    override fun onMessageReceived(message: RtmMessage?, peerId: String?) {}
    override fun onImageMessageReceivedFromPeer(message: RtmImageMessage?, peerId: String?) {}
    override fun onFileMessageReceivedFromPeer(message: RtmFileMessage?, peerId: String?) {}
    override fun onMediaUploadingProgress(progress: RtmMediaOperationProgress?, requestId: Long) {}
    override fun onMediaDownloadingProgress(progress: RtmMediaOperationProgress?, requestId: Long) {}
    override fun onTokenExpired() {}
    override fun onPeersOnlineStatusChanged(peersStatus: MutableMap<String, Int>?) {}
}).also { client ->
    val done = LinkedBlockingQueue<String>()
    client.login("t", userId, result(done))
    assertEquals("ok", done.poll(5, TimeUnit.SECONDS))
}

/** A student calling from "caller-1": the answers (decoded) to the calls it sends go to [answered]. */
fun rtmCaller(answered: LinkedBlockingQueue<String>): RtmCallManager = rtmClient("caller-1").rtmCallManager.apply {
    setEventListener(object : RtmCallEventListener {
        override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation?) {}
        override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String) {
            answered.add(String(Base64.decode(response, Base64.NO_WRAP)))
        }
        override fun onLocalInvitationRefused(invitation: LocalInvitation?, response: String?) {}
        override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {}
        override fun onLocalInvitationFailure(invitation: LocalInvitation?, errorCode: Int) {}
        override fun onRemoteInvitationReceived(invitation: RemoteInvitation?) {}
        override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {}
        override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {}
        override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {}
        override fun onRemoteInvitationFailure(invitation: RemoteInvitation?, errorCode: Int) {}
    })
}

private fun result(into: LinkedBlockingQueue<String>) = object : ResultCallback<Void> {
    override fun onSuccess(responseInfo: Void?) {
        into.add("ok")
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        into.add("failed ${errorInfo?.errorCode}")
    }
}
