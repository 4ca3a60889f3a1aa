package com.allalix.fudao

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.util.Base64
import android.widget.TextView
import com.allalix.backendstub.BackendRule
import com.allalix.fudao.agoraclient.AgoraRTMClientHolder
import com.allalix.fudao.common.check.SingleClick
import com.allalix.fudao.tcp.util.NumberUtils
import com.allalix.hfs4p.homepage.awaitStart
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
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import liveroom.Control
import liveroom.Whiteboard
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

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
 * [answerRoom] with the join of room [sessionId] for lesson [lessonId] ([lessonToken]) as [uid]; [observer] (the
 * observer's type and name) is left out of the lesson where null.
 */
fun answerRoom(backend: BackendRule, sessionId: Int, lessonToken: String, uid: Int, lessonId: String, studentUsername: String = "stu-1",
               lessonType: Int = 2, observer: Pair<Int, String>? = 0 to "", teacherUsername: String = "teacher-1") {
    val observed = observer?.let { (type, name) -> ""","observerUserType":$type,"observerUserName":"$name"""" } ?: ""
    answerRoom(backend, """{"sessionId":$sessionId,"rtcToken":"rtc-1","lessonToken":"$lessonToken","uid":$uid,
        "desktop":{"maxWidth":1024,"maxHeight":768,"maxPage":10},"startTime":0,"lessonInfo":{"lessonId":"$lessonId",
        "teacherUsername":"$teacherUsername","studentUsername":"$studentUsername","lessonType":$lessonType$observed}}""")
}

/**
 * The room's heartbeat [duration] seconds into the lesson: with [withTeacher] it names the student "stu-1" and the
 * teacher in class, else no one else.
 */
fun answerHeartbeat(backend: BackendRule, duration: Int = 0, withTeacher: Boolean = false) {
    val member = """"device":1,"appName":1,"appVersion":"1.0","model":"m","network":2,"hardwareID":"h","systemVersion":"35""""
    backend.answer("room/heartbeat.post.json", if (withTeacher) """{"code":0,"data":{"duration":$duration,
            "clientInfo":{"role":2,"username":"stu-1",$member},"otherClientInfo":{"role":1,"username":"teacher-1",$member},
            "othersClientInfo":[{"role":1,"username":"teacher-1",$member}]}}"""
    else """{"code":0,"data":{"duration":$duration,"clientInfo":{},"otherClientInfo":{},"othersClientInfo":[]}}""")
}

/**
 * A supervised lesson's room [sessionId] (lesson [lessonId], token "ob-token", observed by "stu-1"): the teacher and
 * the student "stu-9" in class for ten minutes, the mic and the board's sync answered.
 */
fun answerSupervisedRoom(backend: BackendRule, sessionId: Int, uid: Int, lessonId: String) {
    answerRoom(backend, sessionId, "ob-token", uid, lessonId, "stu-9", observer = 12 to "stu-1")
    // the teacher and the student are in class
    val member = """{"device":1,"appName":1,"appVersion":"1.0","model":"pad","network":1,"hardwareID":"h","systemVersion":"9","""
    backend.answer("room/heartbeat.post.json", """{"code":0,"data":{"duration":600,"clientInfo":{},"otherClientInfo":{},
        "othersClientInfo":[$member"role":1,"username":"teacher-1"},$member"role":2,"username":"stu-9"}]}}""")
    backend.answer("room/open-mc.post.json", """{"code":0,"data":{}}""")
    backend.answer("whiteboard/sync.post.json", """{"code":0,"data":{"last":true,"ops":[],"remainCount":0}}""")
}

/** The software-check lesson's check passed, and its classroom token [token] given. */
fun answerSoftwareCheck(backend: BackendRule, token: String) {
    backend.answer("v3/basic/classroom/software-check-lesson/check.post.json", """{"code":0,"data":{}}""")
    backend.answer("v3/basic/classroom/software-check-lesson/token.json",
            """{"code":0,"data":{"token":"$token","lessonName":"软件检测课","lessonSubject":2,"teacherFamilyName":"王"}}""")
}

/** The backend for a Q&A call of "caller-1" to "stu-1": the user put online, lesson "lt-9" created and its room [sessionId] joined. */
fun answerQACall(backend: BackendRule, sessionId: Int) {
    backend.answer("user/online.post.json", """{"code":0,"data":{}}""")
    backend.answer("qa/create-lesson.post.json", """{"code":0,"data":{"lessonToken":"lt-9"}}""")
    answerRoom(backend, sessionId, "lt-9", 1001, "L9", "caller-1", 3, observer = null, teacherUsername = "stu-1")
}

/** The first packet [hears] gets must be the student's CTR_JoinRoomNotify (once in the channel it tells the room it came in). */
fun joinNotify(hears: LinkedBlockingQueue<ByteArray>): Control.JoinRoomNotify {
    val joined = hears.poll(10, TimeUnit.SECONDS)!!
    assertEquals(103, NumberUtils.readShort(joined, 2))
    return Control.JoinRoomNotify.parseFrom(joined.copyOfRange(8, joined.size))
}

/** The reply (CTR_McReplyInvite) among the packets [hears] gets to a mic-up invitation. */
fun micReply(hears: LinkedBlockingQueue<ByteArray>): Control.McReplyInvite {
    while (true) {
        val packet = hears.poll(10, TimeUnit.SECONDS)!!
        if (NumberUtils.readShort(packet, 2) == 110) return Control.McReplyInvite.parseFrom(packet.copyOfRange(8, packet.size))
    }
}

/** The user ids in [channel]. */
fun members(channel: RtmChannel): List<String> {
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

/** A [type] that puts each call it gets into [calls] as its method's name and arguments. */
fun <T> recorder(type: Class<T>, calls: LinkedBlockingQueue<Pair<String, List<Any?>>>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
            calls.add(m.name to (args?.toList() ?: emptyList()))
            null
        })

/** The text of the message dialog shown last, once one shows. */
fun shownMessage(): String {
    idleUntil("a message shows") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(com.allalix.hfs4p.R.id.contentTv) != null }
    return ShadowDialog.getLatestDialog().findViewById<TextView>(com.allalix.hfs4p.R.id.contentTv).text.toString()
}

/** The shown mic-up invitation ("老师邀请您上麦"), looked for among all dialogs: a late answer to an earlier test's screen may show one after it. */
fun micInvitation(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
    it.isShowing && it.findViewById<TextView>(com.allalix.hfs4p.R.id.contentTv)?.text == "老师邀请您上麦"
}

/** The classroom launchers' single-click guard remembers the last entry across tests: each starts with no tap before. */
fun resetSingleClick() =
        SingleClick::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(SingleClick, 0L)

/** A classroom test's start: no RTM client signed in, the SDK started by [initSdk] and the backend giving its RTM token. */
fun startStudentClass(backend: BackendRule, initSdk: (Application) -> Unit) {
    resetRtm()
    initSdk(RuntimeEnvironment.getApplication())
    backend.answer("user/rtm-token.json", """{"code":0,"data":{"rtmToken":"rtm-1"}}""")
}

/** A classroom test's end: the student signed out of RTM, the SDK released by [releaseSdk] and the RTM stand-in emptied. */
fun endStudentClass(releaseSdk: () -> Unit) {
    signOutRtm()
    releaseSdk()
    resetRtm()
}

/** What a class call answers (the joined room or its start error) once it answers; [start] starts it, handing the answer on. */
fun awaitAnswer(start: ((Any) -> Unit) -> Unit): Any {
    val result = LinkedBlockingQueue<Any>()
    start { result.add(it) }
    idleUntil("the call answers") { result.isNotEmpty() }
    return result.poll()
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

    /** The teacher's stroke, as board op [opsId]. */
    fun draws(channel: RtmChannel, opsId: Int) {
        val lines = Whiteboard.DrawLines.newBuilder().setLines(Whiteboard.Lines.newBuilder().setWidth(2f)
                .addPoints(Whiteboard.Point.newBuilder().setX(10f).setY(10f)).addPoints(Whiteboard.Point.newBuilder().setX(60f).setY(40f)))
                .setRange(Whiteboard.RangeY.newBuilder().setTopY(0f).setBottomY(100f)).build()
        sends(channel, 2, 200, Whiteboard.BoardOps.newBuilder().setOpsId(opsId)
                .setType(Whiteboard.OpsType.Ops_DrawLines).setData(lines.toByteString()).build())
    }

    /** The teacher invites "stu-1" up to the mic in room [sessionId] (CTR_McInviteUp). */
    fun invitesUp(channel: RtmChannel, sessionId: Long) =
            sends(channel, 1, 108, Control.McInviteUp.newBuilder().setUserName("stu-1").setFrom("teacher-1").setSessionId(sessionId).build())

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
        client.rtmCallManager.setEventListener(callListener(received = { calls.add(it) }, canceled = { cancelled.add(it) }))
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
fun rtmClient(userId: String): RtmClient = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app-1", clientListener())
        .also { client ->
            val done = LinkedBlockingQueue<String>()
            client.login("t", userId, result(done))
            assertEquals("ok", done.poll(5, TimeUnit.SECONDS))
        }

/** A listener of an RTM client's events that passes on the peer messages (text and sender) alone. */
fun clientListener(peerMessage: (RtmMessage?, String?) -> Unit = { _, _ -> }) = object : RtmClientListener {
    override fun onConnectionStateChanged(state: Int, reason: Int) {}
    override fun onMessageReceived(message: RtmMessage?, peerId: String?) = peerMessage(message, peerId)
    override fun onImageMessageReceivedFromPeer(message: RtmImageMessage?, peerId: String?) {}
    override fun onFileMessageReceivedFromPeer(message: RtmFileMessage?, peerId: String?) {}
    override fun onMediaUploadingProgress(progress: RtmMediaOperationProgress?, requestId: Long) {}
    override fun onMediaDownloadingProgress(progress: RtmMediaOperationProgress?, requestId: Long) {}
    override fun onTokenExpired() {}
    override fun onPeersOnlineStatusChanged(peersStatus: MutableMap<String, Int>?) {}
}

/** A student calling from "caller-1": the answers (decoded) to the calls it sends go to [answered]. */
fun rtmCaller(answered: LinkedBlockingQueue<String>): RtmCallManager = rtmClient("caller-1").rtmCallManager.apply {
    setEventListener(callListener(accepted = { answered.add(String(Base64.decode(it, Base64.NO_WRAP))) }))
}

/** "caller-1" calls "stu-1" as [realname]: the call screen ([type]) that [host] starts, opened. */
fun <T : Activity> callIn(host: Activity, realname: String, answered: LinkedBlockingQueue<String>, type: Class<T>): T {
    rtmCaller(answered).let { calls ->
        val invitation = calls.createLocalInvitation("stu-1")
        invitation.content = Base64.encodeToString("""{"realname":"$realname"}""".toByteArray(), Base64.NO_WRAP)
        calls.sendLocalInvitation(invitation, null)
    }
    val request = awaitStart { shadowOf(host).nextStartedActivity }
    assertEquals(type.name, request.component!!.className)
    return Robolectric.buildActivity(type, request).setup().get()
}

/** A listener of RTM calls that passes on a call received, a call cancelled and the answer to a call made. */
private fun callListener(received: (RemoteInvitation) -> Unit = {}, canceled: (RemoteInvitation) -> Unit = {},
                         accepted: (String) -> Unit = {}) = object : RtmCallEventListener {
    override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation?) {}
    override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String) = accepted(response)
    override fun onLocalInvitationRefused(invitation: LocalInvitation?, response: String?) {}
    override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {}
    override fun onLocalInvitationFailure(invitation: LocalInvitation?, errorCode: Int) {}
    override fun onRemoteInvitationReceived(invitation: RemoteInvitation) = received(invitation)
    override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {}
    override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {}
    override fun onRemoteInvitationCanceled(invitation: RemoteInvitation) = canceled(invitation)
    override fun onRemoteInvitationFailure(invitation: RemoteInvitation?, errorCode: Int) {}
}

fun result(into: LinkedBlockingQueue<String>) = object : ResultCallback<Void> {
    override fun onSuccess(responseInfo: Void?) {
        into.add("ok")
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
        into.add("failed ${errorInfo?.errorCode}")
    }
}
