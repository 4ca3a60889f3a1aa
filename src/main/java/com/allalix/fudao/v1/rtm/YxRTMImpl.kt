/*
 * Wraps an Agora RTM client in the YxRTM interface: login and logout, one joined channel, text
 * messages to peers and to that channel, and a call-invitation flow. SDK callbacks arrive in two
 * listener objects, one for the client's connection state and one for channel events. Each passes
 * events on to the registered YxRTM listeners held in concurrent queues, and also writes debug
 * logs and reports to YxFudao.clientLogApi. The channel reference is shared state: joinChannel
 * replaces it, logout and a failed leave clear it, and every channel send and member query goes
 * through it, doing nothing when it is null. Call invitations carry Base64 text both ways and keep
 * the pending local and remote invitation between calls, so cancel, accept and refuse act on
 * whatever invitation was last stored.
 */
package com.allalix.fudao.v1.rtm

import android.content.Context
import android.util.Base64
import android.util.Log
import com.allalix.fudao.agoraclient.AgoraRTMClientHolder
import com.allalix.fudao.v1.HeartBeatManager
import com.allalix.fudao.v1.YxFudao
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
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage
import io.agora.rtm.SendMessageOptions
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The client is created once per instance during construction with RtmClientListenerImpl attached,
 * so connection changes are handled even before login; login, logout, isLoggedIn and release go
 * through AgoraRTMClientHolder rather than rtmClient.
 */
class YxRTMImpl(context: Context, appId: String) : YxRTM {

    /**
     * Built on first read, which is also when CallImpl registers its event listener on the call
     * manager; invitation events are only handled from that point on. Reading rtmClient here is
     * fine because the lazy body runs after construction.
     */
    override val call: YxRTM.Call by lazy {
        CallImpl(rtmClient.rtmCallManager)
    }

    override fun addCallListener(listener: (YxRTM.Call) -> Boolean) {
        //no-op
    }

    private val rtmClient = AgoraRTMClientHolder.createClient(context, appId, RtmClientListenerImpl())
    /**
     * The one channel in use, or null before the first join, after logout, after an aborted
     * connection and after a failed leave.
     */
    private var channel: RtmChannel? = null
    /**
     * Concurrent queues let listeners be added or removed while an SDK callback is iterating over
     * them; a listener added twice is notified twice, and each remove call takes out one
     * occurrence.
     */
    private val connectionStateListeners = ConcurrentLinkedQueue<YxRTM.OnConnectionStateChangeListener>()
    private val messageListeners = ConcurrentLinkedQueue<YxRTM.OnReceiveMessageListener>()
    private val channelMemberListeners = ConcurrentLinkedQueue<YxRTM.OnChannelMemberChangeListener>()

    override val isLoggedIn: Boolean
        get() = AgoraRTMClientHolder.isLoggedIn()

    /**
     * Maps the SDK result onto the caller's callback, passing only the numeric error code on
     * failure.
     */
    override fun login(rtmToken: String, userId: String, callBack: YxRTM.LoginRtmCallBack) {
        AgoraRTMClientHolder.login(rtmToken, userId, object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                callBack.onSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                callBack.onFailure(errorInfo.errorCode)
            }
        })
    }

    override fun logout() {
        // The channel is released before logout and its reference is cleared, so later sends find
        // no channel.
        channel?.release()
        channel = null
        // Both outcomes are ignored, so a failed logout is not reported to anyone.
        AgoraRTMClientHolder.logout(object : ResultCallback<Void> {
            override fun onFailure(info: ErrorInfo?) {}

            override fun onSuccess(responseInfo: Void?) {}
        })
    }

    /**
     * Only the holder's client is released; the channel reference and the listener queues stay as
     * they are.
     */
    override fun release() {
        AgoraRTMClientHolder.release()
    }

    /**
     * The text is sent to userId, and neither success nor failure reaches the caller.
     */
    override fun sendPeerMessage(msg: String, userId: String) {
        rtmClient.createMessage().apply {
            setText(msg)
        }.let {
            rtmClient.sendMessageToPeer(userId, it, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {}

                override fun onFailure(info: ErrorInfo?) {}
            })
        }
    }

    /**
     * If no channel is held, the message is created but never sent, and nothing is reported.
     */
    override fun sendChannelMessage(msg: String) {
        rtmClient.createMessage().apply {
            setText(msg)
        }.let {
            channel?.sendMessage(it, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {}

                override fun onFailure(info: ErrorInfo?) {}
            })
        }
    }

    override fun sendChannelMessageWithCallback(msg: String, callback: YxRTM.SendMessageCallback, enableHistoricalMessaging: Boolean) {
        rtmClient.createMessage().apply {
            setText(msg)
        }.let {
            // The flag is set per message, so each send chooses whether the message is kept in
            // history.
            val options = SendMessageOptions()
            options.enableHistoricalMessaging = enableHistoricalMessaging
            // With no channel joined, the message is dropped and onFailure is called without error
            // info.
            channel?.sendMessage(it, options, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                    callback.onSuccess()
                }

                override fun onFailure(info: ErrorInfo?) {
                    callback.onFailure(info)
                }
            }) ?: callback.onFailure(null)
        }
    }

    /**
     * Every channel created in joinChannel uses this listener, so events from the current channel
     * reach the same listener queues.
     */
    private val rtmChannelListener = object : RtmChannelListener {
        override fun onMessageReceived(msg: RtmMessage, member: RtmChannelMember) {
            // Every registered listener gets the message.
            messageListeners.forEach { it.onReceiveMessage(msg.text, member.userId) }
        }

        // Channel attribute updates are ignored.
        override fun onAttributesUpdated(attributes: MutableList<RtmChannelAttribute>?) {
        }

        // A null member is reported to clientLogApi as null, but the member listeners get an empty
        // string.
        override fun onMemberLeft(member: RtmChannelMember?) {
            if (YxFudao.isDebugMode) {
                Log.i("fudao-sdk", "rtmChannelListener onMemberLeft ${member?.userId}")
            }
            YxFudao.clientLogApi?.memberLeft(member?.userId)
            channelMemberListeners.forEach { it.onMemberLeft(member?.userId ?: "") }
        }

        override fun onMemberCountUpdated(count: Int) {
            if (YxFudao.isDebugMode) {
                Log.i("fudao-sdk", "rtmChannelListener onMemberCountUpdated $count")
            }
            YxFudao.clientLogApi?.memberCountUpdated(count)
            channelMemberListeners.forEach { it.onMemberCountUpdated(count) }
        }

        // Nulls are handled as in onMemberLeft: listeners see an empty string in place of a
        // missing user id.
        override fun onMemberJoined(member: RtmChannelMember?) {
            if (YxFudao.isDebugMode) {
                Log.i("fudao-sdk", "rtmChannelListener onMemberJoined ${member?.userId}")
            }
            YxFudao.clientLogApi?.memberJoined(member?.userId)
            channelMemberListeners.forEach { it.onMemberJoined(member?.userId ?: "") }
        }
    }


    /**
     * Replaces any current channel, so only one is held at a time. Example: joining room B while
     * in room A leaves A without a result callback, releases it, then creates B with the same
     * rtmChannelListener and joins it.
     */
    override fun joinChannel(roomId: String, callback: YxRTM.JoinRtmChannelCallBack) {
        if(YxFudao.isDebugMode){
            Log.i("fudao-sdk", "rtm join ${channel}")
        }
        YxFudao.clientLogApi?.rtmJoin(roomId)

        channel?.leave(null)
        channel?.release()
        // If createChannel gives back null, the join below is skipped and neither callback method
        // is called.
        channel = rtmClient.createChannel(roomId, rtmChannelListener)
        channel?.join(object : ResultCallback<Void> {
            override fun onSuccess(bean: Void?) {
                if(YxFudao.isDebugMode){
                    Log.i("fudao-sdk", "rtm join success ${Thread.currentThread()}")
                }
                // The caller is told before clientLogApi records the success, so a callback that
                // throws skips that report.
                callback.onSuccess()
                YxFudao.clientLogApi?.rtmJoinSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                if(YxFudao.isDebugMode){
                    Log.i("fudao-sdk", "rtm join onFailure ${errorInfo.errorCode}")
                }
                // Failure passes both code and description, unlike login, which passes only the
                // code.
                callback.onFailure(errorInfo.errorCode, errorInfo.errorDescription)
                YxFudao.clientLogApi?.rtmJoinFailed(errorInfo.errorCode)
            }
        })
    }

    /**
     * Results come back asynchronously through the two lambdas; with no channel held, neither
     * lambda is called.
     */
    override fun getMembers(successCallback: (List<String>?) -> Unit, errorCallback: (ErrorInfo?) -> Unit) {
        if (YxFudao.isDebugMode) {
            Log.i("fudao-sdk", "rtm getMembers ${Thread.currentThread()}")
        }
        YxFudao.clientLogApi?.rtmGetMembers()

        channel?.getMembers(object : ResultCallback<List<RtmChannelMember>?> {
            override fun onFailure(info: ErrorInfo?) {
                if (YxFudao.isDebugMode) {
                    Log.i("fudao-sdk", "getMembers  onFailure")
                }
                // errorCallback runs even when the SDK gives no ErrorInfo, but clientLogApi only
                // records the failure when info is present.
                errorCallback(info)
                info?.run {
                    YxFudao.clientLogApi?.rtmGetMembersFailed(errorCode)
                }
            }

            override fun onSuccess(members: List<RtmChannelMember>?) {
                if (YxFudao.isDebugMode) {
                    Log.i("fudao-sdk", "getMembers  onSuccess ${members?.size} ${Thread.currentThread()}")
                }
                // Only user ids are kept; a null member list stays null and an empty list gives an
                // empty list.
                val collectionUserIds = members?.map { it.userId }
                successCallback(collectionUserIds)
                YxFudao.clientLogApi?.reportStringList(collectionUserIds)
            }
        })
    }

    /**
     * On success the channel reference is kept, so a later joinChannel still leaves and releases
     * it, and channel sends still target it.
     */
    override fun leaveChannel() {
        YxFudao.clientLogApi?.rtmLeave()
        channel?.leave(object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                if (YxFudao.isDebugMode) {
                    Log.i("fudao-sdk", "rtm  leave success ${Thread.currentThread()}")
                }
                YxFudao.clientLogApi?.rtmLeaveSuccess()
            }

            override fun onFailure(info: ErrorInfo?) {
                if (YxFudao.isDebugMode) {
                    Log.i("fudao-sdk", "rtm  leave fail")
                }
                info?.run {
                    YxFudao.clientLogApi?.rtmLeaveFailed(info.errorCode)
                }
                // Only the failure path drops the reference; after that, sends and member queries
                // do nothing until the next joinChannel.
                channel = null
            }
        })
    }


    override fun addChannelMemberChangeListener(listener: YxRTM.OnChannelMemberChangeListener) {
        channelMemberListeners.add(listener)
    }


    override fun removeChannelMemberChangeListener(listener: YxRTM.OnChannelMemberChangeListener) {
        channelMemberListeners.remove(listener)
    }


    override fun addConnectionStateChangeListener(listener: YxRTM.OnConnectionStateChangeListener) {
        connectionStateListeners.add(listener)
    }

    override fun removeConnectionStateChangeListener(listener: YxRTM.OnConnectionStateChangeListener) {
        connectionStateListeners.remove(listener)
    }

    /**
     * Clears only the connection state listeners; message and member listeners stay registered.
     */
    override fun clearConnectionStateChangeListeners() {
        connectionStateListeners.clear()
    }

    override fun addReceiveMessageListener(listener: YxRTM.OnReceiveMessageListener) {
        messageListeners.add(listener)
    }

    override fun removeReceiveMessageListener(listener: YxRTM.OnReceiveMessageListener) {
        messageListeners.remove(listener)
    }


    /**
     * Holds at most one outgoing and one incoming invitation; a new call or a new incoming
     * invitation overwrites the stored one. Failures from ResultCallback in call, cancel and
     * accept are reported with 10 added to the code; event failures pass the SDK code unchanged,
     * and refusals or cancellations use 20.
     */
    inner class CallImpl(val callManager: RtmCallManager) : YxRTM.Call {

        /**
         * Set by call and by onLocalInvitationReceivedByPeer, and cleared when the invitation ends
         * by failure, refusal, cancellation or acceptance.
         */
        private var localInvitation: LocalInvitation? = null
        private var remoteInvitation: RemoteInvitation? = null
        private var callerListener: YxRTM.CallerListener? = null
        private var calledListener: YxRTM.CalledListener? = null
        /**
         * Set only by accept and cleared once the acceptance outcome arrives; while it is set,
         * failure or cancellation of the incoming invitation goes here instead of to
         * calledListener.
         */
        private var callResultCallBack: YxRTM.CallResultCallBack? = null

        /**
         * Registered once per CallImpl, and the lazy call property creates only one CallImpl per
         * instance.
         */
        init {
            callManager.setEventListener(object : RtmCallEventListener {
                override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation?) {
                    localInvitation = invitation
                    if (YxFudao.isDebugMode) {
                        Log.i("fudao-sdk", "onLocalInvitationReceivedByPeer")
                    }
                    callerListener?.onReceivedByPeer()
                }

                override fun onLocalInvitationFailure(invitation: LocalInvitation?, errorCode: Int) {
                    localInvitation = null
                    if (YxFudao.isDebugMode) {
                        Log.i("fudao-sdk", "onLocalInvitationFailure $errorCode")
                    }
                    // Event failure codes are passed on as the SDK gives them, without the offset
                    // of 10 used in call.
                    callerListener?.onFailure(errorCode, "")
                }

                override fun onLocalInvitationRefused(invitation: LocalInvitation?, response: String?) {
                    localInvitation = null
                    if (YxFudao.isDebugMode) {
                        Log.i("fudao-sdk", "onLocalInvitationRefused")
                    }
                    // A refusal is reported as code 20 with an empty message; the callee's
                    // response text is not passed on.
                    callerListener?.onFailure(20, "")
                }

                override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {
                    if (YxFudao.isDebugMode) {
                        Log.i("fudao-sdk", "onLocalInvitationCanceled")
                    }
                    // The caller listener is not told; cancel reports its own result through its
                    // callback.
                    localInvitation = null
                }

                override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String?) {
                    localInvitation = null
                    if (YxFudao.isDebugMode) {
                        Log.i("fudao-sdk", "onLocalInvitationAccepted $response")
                    }
                    // With no response the caller listener is not notified at all.
                    response ?: return
                    // Undoes the encoding done in accept on the other side; for example "aGk="
                    // decodes to the bytes of "hi", and String turns them back into text as UTF-8.
                    val responseString = Base64.decode(response, Base64.NO_WRAP)
                    callerListener?.onAccepted(String(responseString))
                }

                override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {
                    remoteInvitation = null
                    if (YxFudao.isDebugMode) {
                        Log.i("fudao-sdk", "onRemoteInvitationAccepted")
                    }
                    // The result of accept arrives here rather than in acceptRemoteInvitation's
                    // onSuccess, and the callback is cleared so it fires only once.
                    callResultCallBack?.onSuccess()
                    callResultCallBack = null
                }

                override fun onRemoteInvitationFailure(invitation: RemoteInvitation?, errorCode: Int) {
                    remoteInvitation = null
                    if (YxFudao.isDebugMode) {
                        Log.i("fudao-sdk", "onRemoteInvitationFailure $errorCode")
                    }
                    // When no accept is pending the failure goes to calledListener; otherwise it
                    // goes to accept's callback, which is then cleared.
                    if (callResultCallBack == null) {
                        calledListener?.onFailure(errorCode, "")
                    } else {
                        callResultCallBack?.onFailure(errorCode, "")
                        callResultCallBack = null
                    }
                }

                override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
                    remoteInvitation = null
                    if (YxFudao.isDebugMode) {
                        Log.i("fudao-sdk", "onRemoteInvitationCanceled")
                    }
                    if (callResultCallBack == null) {
                        // A cancellation by the caller is reported as code 20, the same code the
                        // caller side uses for a refusal.
                        calledListener?.onFailure(20, "")
                    } else {
                        callResultCallBack?.onFailure(20, "")
                        callResultCallBack = null
                    }
                }

                override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {
                    if (YxFudao.isDebugMode) {
                        Log.i("fudao-sdk", "onRemoteInvitationRefused")
                    }
                    // This follows refuse, whose own callback already reports the result.
                    remoteInvitation = null
                }

                // Overwrites any earlier incoming invitation, so accept and refuse act on the
                // latest one.
                override fun onRemoteInvitationReceived(invitation: RemoteInvitation) {
                    if (YxFudao.isDebugMode) {
                        Log.i("fudao-sdk", "onRemoteInvitationReceived")
                    }
                    remoteInvitation = invitation
                    // Content must be Base64 as produced by call; android.util.Base64.decode
                    // throws IllegalArgumentException on malformed input.
                    val data = Base64.decode(invitation.content, Base64.NO_WRAP)
                    calledListener?.onInvitationReceived(invitation.callerId, String(data))
                }
            })
        }

        /**
         * Each call replaces callerListener, so events for an earlier invitation go to the newest
         * listener.
         */
        override fun call(uid: String, content: String, listener: YxRTM.CallerListener) {
            callerListener = listener
            val invitation = callManager.createLocalInvitation(uid)
            // The text is encoded as UTF-8 bytes, then as Base64 without line breaks; "hi" becomes
            // "aGk=".
            invitation.content = Base64.encodeToString(content.toByteArray(), Base64.NO_WRAP)
            // localInvitation is set before sending, so a cancel issued before the send succeeds
            // still reaches the SDK.
            localInvitation = invitation
            callManager.sendLocalInvitation(invitation, object : ResultCallback<Void> {
                // Success only means the invitation was sent; delivery and the callee's answer
                // arrive later as events.
                override fun onSuccess(responseInfo: Void?) {
                }

                override fun onFailure(info: ErrorInfo?) {
                    if (YxFudao.isDebugMode) {
                        Log.i("fudao-sdk", "call onFailure $info")
                    }
                    // A failed send clears the stored invitation; with no ErrorInfo the listener
                    // is not told.
                    localInvitation = null
                    info?.run {
                        // Example: an SDK error code of 3 reaches the caller listener as 13.
                        listener.onFailure(errorCode + 10, errorDescription)
                    }
                }
            })
        }

        /**
         * Cancels whatever outgoing invitation is stored, which is null once the invitation has
         * ended.
         */
        override fun cancel(callBack: YxRTM.CallResultCallBack) {
            callManager.cancelLocalInvitation(localInvitation, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                    callBack.onSuccess()
                }

                override fun onFailure(info: ErrorInfo?) {
                    if (YxFudao.isDebugMode) {
                        Log.i("fudao-sdk", "cancel onFailure $info")
                    }
                    info?.run {
                        callBack.onFailure(errorCode + 10, errorDescription)
                    }
                }
            })
        }

        /**
         * If no incoming invitation is stored, nothing happens and callBack is never called.
         */
        override fun accept(response: String, callBack: YxRTM.CallResultCallBack) {
            remoteInvitation?.let { remoteInvitation ->
                remoteInvitation.response = Base64.encodeToString(response.toByteArray(), Base64.NO_WRAP)
                // Stored before the SDK call so the accepted, failure or cancel event can find it.
                callResultCallBack = callBack
                callManager.acceptRemoteInvitation(remoteInvitation, object : ResultCallback<Void> {
                    // Success is reported from onRemoteInvitationAccepted instead.
                    override fun onSuccess(responseInfo: Void?) {
                    }

                    override fun onFailure(info: ErrorInfo?) {
                        if (YxFudao.isDebugMode) {
                            Log.i("fudao-sdk", "accept onFailure $info")
                        }
                        // With no ErrorInfo the callback is neither called nor cleared, so a later
                        // failure or cancel event can still reach it.
                        info?.run {
                            callBack.onFailure(errorCode + 10, errorDescription)
                            callResultCallBack = null
                        }
                    }
                })
            }
        }

        /**
         * Unlike cancel and accept, a failed refusal passes the SDK error code without adding 10.
         */
        override fun refuse(callBack: YxRTM.CallResultCallBack) {
            callManager.refuseRemoteInvitation(remoteInvitation, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                    callBack.onSuccess()
                }

                override fun onFailure(info: ErrorInfo?) {
                    if (YxFudao.isDebugMode) {
                        Log.i("fudao-sdk", "refuse onFailure $info")
                    }
                    info?.run {
                        callBack.onFailure(errorCode, errorDescription)
                    }
                }
            })
        }

        /**
         * Only one called listener is kept; setting another replaces it.
         */
        override fun setCalledListener(listener: YxRTM.CalledListener) {
            calledListener = listener
        }
    }

    /**
     * Turns the SDK's integer state and reason into YxRTM enums, passes them to the connection
     * listeners, and sets the RTM heartbeat flag from the new state.
     */
    private inner class RtmClientListenerImpl : RtmClientListener {

        private var connected = false

        override fun onConnectionStateChanged(stateValue: Int, reasonValue: Int) {
            val state = YxRTM.ConnectionState.fromValue(stateValue)
            val reason = YxRTM.ConnectionChangeReason.fromValue(reasonValue)
            if (YxFudao.isDebugMode) {
                Log.i("fudao-sdk", "FudaoActivity state == $state, reason == $reason")
            }
            // Listeners run before the state is acted on, so on CONNECTION_STATE_ABORTED they are
            // called before logout releases the channel.
            connectionStateListeners.forEach { it.onConnectionStateChanged(state, reason) }
            YxFudao.clientLogApi?.rtmConnectionChanged(state, reason)
            when (state) {
                YxRTM.ConnectionState.CONNECTION_STATE_ABORTED -> {
                    // An aborted connection logs out, which also releases and clears the channel,
                    // so joinChannel is needed again after the next login.
                    logout()
                    connected = false
                }
                YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED -> {
                    connected = true
                }
                else -> {
                    connected = false
                }
            }
            // Runs on every state change: connected sets the heartbeat active, and any other state
            // sets it inactive.
            HeartBeatManager.setRtmActive(connected)
        }

        /**
         * Peer messages arriving on the client and token expiry are ignored.
         */
        override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
        }

        override fun onTokenExpired() {
        }
    }
}
