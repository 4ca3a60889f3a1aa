/*
 * Wraps an RTM client for one classroom session: it logs in through a shared holder, keeps at most
 * one joined channel, sends channel and peer text messages, and passes channel and client events
 * to caller-registered listener queues. The channel field is shared by joinChannel, leave, logout,
 * send, sendMessage and getMembers. joinChannel must run first, or the others have no channel to
 * act on: they do nothing, except sendMessage, which reports failure with null. Call invitations
 * go through the nested call handler, which Base64-encodes outgoing content and responses and
 * decodes incoming ones. Each connection-state change is also passed on to the heartbeat manager.
 */
package com.allalix.fudao.v3.rtm

import android.content.Context
import android.util.Base64
import com.allalix.fudao.agoraclient.AgoraRTMClientHolder
import com.allalix.fudao.v3.HeartBeatManager
import com.allalix.fudao.v3.YxFudao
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
import io.agora.rtm.SendMessageOptions
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The RTM client is obtained from the holder once, at construction, and this instance's client
 * listener is registered with it at that time.
 */
class YxRTMImpl(context: Context, appId: String) : YxRTM {

    /**
     * Delegates to the holder only; the channel field, the listener queues and the call handler
     * are left as they are.
     */
    override fun release() {
        AgoraRTMClientHolder.release()
    }

    /**
     * Lock-free queues keep the listeners in the order they were added, so a listener can be added
     * or removed while an event is being delivered. Adding does not check for duplicates, and
     * remove takes out one occurrence, so a listener added twice must be removed twice.
     */
    private val memberChangeListeners = ConcurrentLinkedQueue<YxRTM.OnChannelMemberChangeListener>()
    private val connectionStateListeners = ConcurrentLinkedQueue<YxRTM.OnConnectionStateChangeListener>()
    private val receiveMessageListeners = ConcurrentLinkedQueue<YxRTM.OnReceiveMessageListener>()
    private val rtmClientListeners = ConcurrentLinkedQueue<YxRTM.OnRTMClientListener>()

    /**
     * Declared after the four queues so they already exist when the holder receives
     * RtmClientListenerImpl, an inner class that reads connectionStateListeners and
     * rtmClientListeners.
     */
    private val rtmClient: RtmClient =
        AgoraRTMClientHolder.getClient(
            context,
            appId,
            RtmClientListenerImpl()
        )

    /**
     * Lazy, so CallImpl's init, which registers the invitation event listener on the call manager,
     * runs only the first time call is read. Invitation events before that are not handled by this
     * class.
     */
    override val call: YxRTM.Call by lazy { CallImpl(rtmClient.rtmCallManager) }

    /**
     * Fire-and-forget: with no channel nothing is sent, and both callbacks are empty, so the
     * caller never learns the outcome. Use sendMessage when the result matters.
     */
    override fun send(msg: String) {
        val message = rtmClient.createMessage()
        message.text = msg
        channel?.sendMessage(message, object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
            }
        })
    }


    /**
     * The current channel is captured in leaving so the callback can tell whether joinChannel
     * replaced the field while the leave was in flight.
     */
    override fun leave() {
        YxFudao.clientLogApi?.logClassEnterA()
        val leaving = channel
        leaving?.leave(object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
                if (YxFudao.debugEnabled) {
                    // debug message, built but not emitted
                    val message = "rtm  leave success ${Thread.currentThread()}"
                }
                YxFudao.clientLogApi?.logClassG()
                // Identity check, for example: leave on room A starts, joinChannel("B") runs
                // before A's success arrives, and the field now holds B. A's success must then
                // neither release B nor null the field.
                if (channel === leaving) {
                    leaving?.release()
                    channel = null
                }
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                if (YxFudao.debugEnabled) {
                    val message = "rtm  leave failed"
                }
                errorInfo?.let {
                    YxFudao.clientLogApi?.logClassPCode(it.errorCode)
                }
                // On failure the channel field is cleared without release; on success the left
                // channel is released and the field cleared only if no newer join replaced it.
                channel = null
            }
        })
    }

    override fun setListener(listener: (YxRTM.Call) -> Boolean) {
    }

    /**
     * Set only by joinChannel and cleared by leave's callbacks. logout releases the channel but
     * does not null this field.
     */
    private var channel: RtmChannel? = null

    /**
     * One listener object is passed to every channel that joinChannel creates, so events from each
     * created channel reach the same queues.
     */
    private val channelListener = object : RtmChannelListener {
        override fun onAttributesUpdated(attributes: MutableList<RtmChannelAttribute>?) {
        }

        override fun onMemberCountUpdated(memberCount: Int) {
            if (YxFudao.debugEnabled) {
                val message = "rtmChannelListener onMemberCountUpdated $memberCount"
            }
            YxFudao.clientLogApi?.logSessionEndCode(memberCount)
            // Only the earliest-added listener still registered gets the event. Later listeners
            // are ignored until the ones before them are removed. The same applies to every
            // listener queue in this class but the connection listeners, which all get each change.
            memberChangeListeners.firstOrNull()?.onMemberCountUpdated(memberCount)
        }

        override fun onFileMessageReceived(fileMessage: RtmFileMessage?, member: RtmChannelMember?) {
        }

        override fun onImageMessageReceived(imageMessage: RtmImageMessage?, member: RtmChannelMember?) {
        }

        // A null member gives the listener an empty string as user id, while the log call receives
        // the null itself.
        override fun onMemberJoined(member: RtmChannelMember?) {
            if (YxFudao.debugEnabled) {
                val message = "rtmChannelListener onMemberJoined ${member?.userId}"
            }
            YxFudao.clientLogApi?.logClassSText(member?.userId)
            memberChangeListeners.firstOrNull()?.onMemberJoined(member?.userId ?: "")
        }

        override fun onMemberLeft(member: RtmChannelMember?) {
            if (YxFudao.debugEnabled) {
                val message = "rtmChannelListener onMemberLeft ${member?.userId}"
            }
            YxFudao.clientLogApi?.logClassHText(member?.userId)
            memberChangeListeners.firstOrNull()?.onMemberLeft(member?.userId ?: "")
        }

        // The parameters are non-null here, so the message text and sender id are passed straight
        // to the first receive listener.
        override fun onMessageReceived(msg: RtmMessage, member: RtmChannelMember) {
            receiveMessageListeners.firstOrNull()?.onMessageReceived(msg.text, member.userId)
        }

    }

    /**
     * Asks the holder rather than reading the connected flag that RtmClientListenerImpl keeps.
     */
    override fun isConnected(): Boolean {
        return AgoraRTMClientHolder.isConnected()
    }

    override fun hasRtmClientListeners(): Boolean {
        return rtmClientListeners.isNotEmpty()
    }

    /**
     * Removes every registered connection listener, including those added by other callers.
     */
    override fun clearConnectionStateListeners() {
        this.connectionStateListeners.clear()
    }

    /**
     * Login goes through the holder rather than rtmClient. On failure the caller gets only the
     * error code, and the description is dropped.
     */
    override fun login(rtmToken: String, userId: String, callBack: YxRTM.LoginRtmCallBack) {
        AgoraRTMClientHolder.login(rtmToken, userId, object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                YxFudao.clientLogApi?.logClassEnterR()
                callBack.onSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                YxFudao.clientLogApi?.logClassZCode(errorInfo.errorCode)
                callBack.onFailure(errorInfo.errorCode)
            }
        })
    }

    /**
     * The channel is released before the holder logs out. Both results are only logged, and no
     * caller callback exists. RtmClientListenerImpl also calls this when the connection state
     * becomes aborted.
     */
    override fun logout() {
        channel?.release()
        AgoraRTMClientHolder.logout(object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                YxFudao.clientLogApi?.logSessionEndB()
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                // A null error is logged as code 0.
                YxFudao.clientLogApi?.logClassSCode(errorInfo?.errorCode ?: 0)
            }
        })
    }

    override fun addMemberChangeListener(listener: YxRTM.OnChannelMemberChangeListener) {
        this.memberChangeListeners.add(listener)
    }

    override fun removeConnectionStateListener(listener: YxRTM.OnConnectionStateChangeListener) {
        this.connectionStateListeners.remove(listener)
    }

    /**
     * Sent through the client rather than the channel, so this works without a joined room. The
     * result is not reported.
     */
    override fun sendPeerMessage(msg: String, userId: String) {
        val message = rtmClient.createMessage()
        message.text = msg
        rtmClient.sendMessageToPeer(userId, message, object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
            }
        })
    }

    override fun removeReceiveMessageListener(listener: YxRTM.OnReceiveMessageListener) {
        this.receiveMessageListeners.remove(listener)
    }

    override fun removeRtmClientListener(listener: YxRTM.OnRTMClientListener) {
        this.rtmClientListeners.remove(listener)
    }

    /**
     * enableHistoricalMessaging is set per message through SendMessageOptions. The caller's
     * callback receives the SDK's ErrorInfo unchanged.
     */
    override fun sendMessage(msg: String, callback: YxRTM.SendMessageCallback, enableHistoricalMessaging: Boolean) {
        val message = rtmClient.createMessage()
        message.text = msg
        val sendMsgOptions = SendMessageOptions()
        sendMsgOptions.enableHistoricalMessaging = enableHistoricalMessaging
        // If channel is null, onFailure is called without error info.
        channel?.sendMessage(message, sendMsgOptions, object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
                callback.onSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                callback.onFailure(errorInfo)
            }

        }) ?: callback.onFailure(null)
    }

    override fun removeMemberChangeListener(listener: YxRTM.OnChannelMemberChangeListener) {
        this.memberChangeListeners.remove(listener)
    }

    override fun addConnectionStateListener(listener: YxRTM.OnConnectionStateChangeListener) {
        this.connectionStateListeners.add(listener)
    }

    override fun addReceiveMessageListener(listener: YxRTM.OnReceiveMessageListener) {
        this.receiveMessageListeners.add(listener)
    }

    override fun addRtmClientListener(listener: YxRTM.OnRTMClientListener) {
        this.rtmClientListeners.add(listener)
    }

    override fun joinChannel(roomId: String, callback: YxRTM.JoinRtmChannelCallBack) {
        if (YxFudao.debugEnabled) {
            val message = "rtm join $channel"
        }
        YxFudao.clientLogApi?.logRtmCallText(roomId)
        // Each call releases any previous channel, then creates a new channel and replaces the
        // field, so later send, leave and getMembers act on the most recent room.
        channel?.release()
        this.channel = rtmClient.createChannel(roomId, channelListener)
        // On success the caller is told before the log entry is written. On failure it gets both
        // the error code and the description.
        channel?.join(object : ResultCallback<Void?> {
            override fun onSuccess(responseInfo: Void?) {
                if (YxFudao.debugEnabled) {
                    val message = "rtm join success ${Thread.currentThread()}"
                }
                callback.onSuccess()
                YxFudao.clientLogApi?.logClassEnterT()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                if (YxFudao.debugEnabled) {
                    val message = "rtm join onFailure ${errorInfo.errorCode}"
                }
                callback.onFailure(errorInfo.errorCode, errorInfo.errorDescription)
                YxFudao.clientLogApi?.logClassMCode(errorInfo.errorCode)
            }
        })
    }

    /**
     * With no channel, getMembers is never called, so neither successCallback nor errorCallback
     * runs.
     */
    override fun getMembers(successCallback: (List<String?>?) -> Unit, errorCallback: (ErrorInfo?) -> Unit) {
        if (YxFudao.debugEnabled) {
            val message = "rtm getMembers ${Thread.currentThread()}"
        }
        YxFudao.clientLogApi?.logClassEnterE()
        channel?.getMembers(object : ResultCallback<MutableList<RtmChannelMember>?> {
            override fun onSuccess(member: MutableList<RtmChannelMember>?) {
                if (YxFudao.debugEnabled) {
                    val message = "getMembers  onSuccess ${member?.size} ${Thread.currentThread()}"
                }
                // The member objects are mapped to their user ids in list order; three members
                // give a list of three ids. A null list from the SDK is passed on as null to
                // successCallback, not treated as an error.
                val ids = if (member != null) {
                    val idList = ArrayList<String?>(member.size)
                    for (i in member) {
                        idList.add(i.userId)
                    }
                    idList
                } else null
                successCallback(ids)
                YxFudao.clientLogApi?.logSessionList(ids)
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                if (YxFudao.debugEnabled) {
                    val message = "getMembers  onFailure"
                }
                errorCallback(errorInfo)
                errorInfo?.let {
                    YxFudao.clientLogApi?.logClassVCode(errorInfo.errorCode)
                }
            }
        })
    }

    /**
     * Holds at most one outgoing and one incoming invitation, and each new one overwrites the
     * field. callResultCallback is set only by accept and cleared after the first acceptance,
     * failure or cancel event. Failures from ResultCallbacks are reported as the SDK code plus 10,
     * except in refuse. Event-listener failures pass the SDK code unchanged, and refusals and
     * cancellations use the fixed code 20.
     */
    inner class CallImpl(val callManager: RtmCallManager) : YxRTM.Call {
        private var localInvitation: LocalInvitation? = null
        private var remoteInvitation: RemoteInvitation? = null
        private var callResultCallback: YxRTM.CallResultCallBack? = null
        private var callerListener: YxRTM.CallerListener? = null
        private var calledListener: YxRTM.CalledListener? = null

        init {
            callManager.setEventListener(object : RtmCallEventListener {
                // Stores the invitation here as well as in invite's onSuccess, so the field is set
                // whichever callback arrives first.
                override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation) {
                    this@CallImpl.localInvitation = invitation
                    if (YxFudao.debugEnabled) {
                        val message = "onLocalInvitationReceivedByPeer"
                    }
                    callerListener?.onCallStart()
                }

                override fun onLocalInvitationCanceled(invitation: LocalInvitation) {
                    if (YxFudao.debugEnabled) {
                        val message = "onLocalInvitationCanceled"
                    }
                    localInvitation = null
                }

                override fun onLocalInvitationFailure(invitation: LocalInvitation, errorCode: Int) {
                    localInvitation = null
                    if (YxFudao.debugEnabled) {
                        val message = "onLocalInvitationFailure $errorCode"
                    }
                    callerListener?.onCallFailed(errorCode, "")
                }

                override fun onRemoteInvitationReceived(invitation: RemoteInvitation) {
                    if (YxFudao.debugEnabled) {
                        val message = "onRemoteInvitationReceived"
                    }
                    remoteInvitation = invitation
                    // Undoes the Base64 that invite applies on the sender side; for example the
                    // content "aGk=" decodes to bytes that read as "hi" in UTF-8.
                    val content = Base64.decode(invitation.content, Base64.NO_WRAP)
                    calledListener?.onCalled(invitation.callerId, content.toString(Charsets.UTF_8))

                }

                override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation?) {
                    this@CallImpl.remoteInvitation = null
                    if (YxFudao.debugEnabled) {
                        val message = "onRemoteInvitationAccepted"
                    }
                    callResultCallback?.onSuccess()
                    callResultCallback = null
                }

                override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) {
                    if (YxFudao.debugEnabled) {
                        val message = "onRemoteInvitationRefused"
                    }
                    this@CallImpl.remoteInvitation = null
                }

                override fun onRemoteInvitationFailure(invitation: RemoteInvitation, errorCode: Int) {
                    if (YxFudao.debugEnabled) {
                        val message = "onRemoteInvitationFailure $errorCode"
                    }
                    this@CallImpl.remoteInvitation = null
                    // If accept is waiting for a result, the failure goes to its callback, which
                    // is then cleared. Otherwise it goes to the called listener as a general call
                    // failure.
                    if (callResultCallback == null) {
                        calledListener?.onCallFailed(errorCode, "")
                    } else {
                        callResultCallback!!.onError(errorCode, "")
                        callResultCallback = null
                    }
                }

                override fun onRemoteInvitationCanceled(invitation: RemoteInvitation) {
                    if (YxFudao.debugEnabled) {
                        val message = "onRemoteInvitationCanceled"
                    }
                    this@CallImpl.remoteInvitation = null
                    if (callResultCallback == null) {
                        // Same routing as a failure, but with the fixed code 20 in place of an SDK
                        // code.
                        calledListener?.onCallFailed(20, "")
                    } else {
                        callResultCallback!!.onError(20, "")
                        callResultCallback = null
                    }
                }

                override fun onLocalInvitationAccepted(invitation: LocalInvitation, response: String?) {
                    if (YxFudao.debugEnabled) {
                        val message = "onLocalInvitationAccepted $response"
                    }
                    this@CallImpl.localInvitation = null
                    // With a null response the caller listener hears nothing, though the
                    // invitation has still been cleared above.
                    if (response != null) {
                        val content = Base64.decode(response, Base64.NO_WRAP)
                        callerListener?.onCallResponse(content.toString(Charsets.UTF_8))
                    }
                }

                override fun onLocalInvitationRefused(invitation: LocalInvitation, response: String?) {
                    if (YxFudao.debugEnabled) {
                        val message = "onLocalInvitationRefused "
                    }
                    this@CallImpl.localInvitation = null
                    callerListener?.onCallFailed(20, "")

                }
            })
        }

        override fun setCalledListener(listener: YxRTM.CalledListener) {
            this.calledListener = listener
        }

        /**
         * The caller listener is replaced on each invite, so events from an earlier invitation
         * still in flight reach the newest listener. The content is UTF-8 encoded and then Base64
         * encoded, for the peer to decode.
         */
        override fun invite(uid: String, content: String, listener: YxRTM.CallerListener) {
            this.callerListener = listener
            val invitation = callManager.createLocalInvitation(uid)
            val bytes = content.toByteArray(Charsets.UTF_8)
            val contentStr = Base64.encodeToString(bytes, Base64.NO_WRAP)
            invitation.content = contentStr
            callManager.sendLocalInvitation(invitation, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                    localInvitation = invitation
                }

                override fun onFailure(p0: ErrorInfo?) {
                    if (YxFudao.debugEnabled) {
                        val message = "call onFailure $p0"
                    }
                    localInvitation = null
                    p0?.let { errorInfo ->
                        listener.onCallFailed(errorInfo.errorCode + 10, errorInfo.errorDescription)
                    }
                }
            })
        }

        /**
         * Passes whatever localInvitation holds, which is null once acceptance, refusal or failure
         * has cleared it. A successful cancel does not clear the field; only the cancel event
         * does.
         */
        override fun cancel(callBack: YxRTM.CallResultCallBack) {
            callManager.cancelLocalInvitation(localInvitation, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                    callBack.onSuccess()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    if (YxFudao.debugEnabled) {
                        val message = "cancel onFailure $errorInfo"
                    }
                    errorInfo?.let {
                        callBack.onError(it.errorCode + 10, it.errorDescription)
                    }
                }

            })
        }

        /**
         * With no pending remote invitation nothing happens, and callBack is never invoked.
         * toByteArray defaults to UTF-8, matching the decoding in onLocalInvitationAccepted.
         * Success is reported by the onRemoteInvitationAccepted event, not by this request's
         * onSuccess.
         */
        override fun accept(response: String, callBack: YxRTM.CallResultCallBack) {
            this.remoteInvitation?.let {
                val content = response.toByteArray()
                val contentStr = Base64.encodeToString(content, Base64.NO_WRAP)
                it.response = contentStr
                callResultCallback = callBack
                callManager.acceptRemoteInvitation(it, object : ResultCallback<Void> {
                    override fun onSuccess(responseInfo: Void?) {
                    }

                    override fun onFailure(p0: ErrorInfo?) {
                        if (YxFudao.debugEnabled) {
                            val message = "accept onFailure $p0"
                        }
                        p0?.let { errorInfo ->
                            callBack.onError(errorInfo.errorCode + 10, errorInfo.errorDescription)
                            callResultCallback = null
                        }


                    }

                })
            }
        }

        /**
         * Passes the current remoteInvitation, which may be null. Success is not reported to
         * callBack, and failure codes pass through without the plus-10 shift used by the other
         * methods.
         */
        override fun refuse(callBack: YxRTM.CallResultCallBack) {
            callManager.refuseRemoteInvitation(remoteInvitation, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    if (YxFudao.debugEnabled) {
                        val message = "refuse onFailure $errorInfo"
                    }
                    errorInfo?.let {
                        callBack.onError(it.errorCode, it.errorDescription)
                    }
                }

            })
        }

    }

    /**
     * Inner class, so it can reach the outer listener queues and logout. connected tracks whether
     * the latest reported state was connected.
     */
    private inner class RtmClientListenerImpl : RtmClientListener {
        private var connected : Boolean = false
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            val rtmState = YxRTM.ConnectionState.fromValue(state)
            val rtmReason = YxRTM.ConnectionChangeReason.fromValue(reason)
            if (YxFudao.debugEnabled) {
                val message = "FudaoActivity state == $rtmState, reason == $rtmReason"
            }
            // Every connection listener hears each change, in the order they were added, before
            // the change is logged and the heartbeat is updated.
            connectionStateListeners.forEach { it.onConnectionStateChanged(rtmState, rtmReason) }
            YxFudao.clientLogApi?.rtmConnectionChanged(rtmState, rtmReason)
            // Connected sets the flag true. Aborted logs out and sets it false. Any other state
            // also sets it false.
            when (rtmState) {
                YxRTM.ConnectionState.CONNECTION_STATE_ABORTED -> {
                    logout()
                    connected = false
                }
                YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED -> {
                    connected = true;
                }
                else -> {
                    connected = false;
                }
            }
            // Runs after every state change, so the heartbeat manager always holds the flag for
            // the latest state.
            HeartBeatManager.setRtmConnected(connected)

        }

        /**
         * Only the earliest-added client listener still registered is told the token expired.
         */
        override fun onTokenExpired() {
            rtmClientListeners.firstOrNull()?.onTokenExpired()
        }

        override fun onPeersOnlineStatusChanged(peersStatus: Map<String, Int>?) {
        }

        override fun onMediaDownloadingProgress(previousInfo: RtmMediaOperationProgress?, nextInfo: Long) {
        }

        override fun onImageMessageReceivedFromPeer(msg: RtmImageMessage?, peerId: String?) {
        }

        override fun onMediaUploadingProgress(previousInfo: RtmMediaOperationProgress?, nextInfo: Long) {
        }

        override fun onMessageReceived(msg: RtmMessage?, peerId: String?) {
        }

        override fun onFileMessageReceivedFromPeer(msg: RtmFileMessage?, peerId: String?) {
        }
    }
}
