/*
 * Wraps an Agora RTM client behind the YxRTM interface, covering login and logout, one channel at
 * a time, channel and peer text messages, member lists and call invitations. SDK events come in
 * through a client listener and a channel listener, are turned into YxRTM enums or plain strings,
 * and go to listeners kept in concurrent queues. Connection changes also reach HeartBeatManager,
 * and an aborted connection triggers logoutRtm. Channel operations need joinChannel to have set
 * the channel field first. The lazily built call object tracks pending invitations and
 * Base64-encodes the text it sends and receives.
 */
package com.allalix.fudao.v4.rtm

import android.content.Context
import android.util.Base64
import com.allalix.fudao.agoraclient.AgoraRTMClientHolder
import com.allalix.fudao.v4.HeartBeatManager
import com.allalix.fudao.v4.YxFudao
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
 * Holds one RtmClient from AgoraRTMClientHolder, which gets a new RtmClientListenerImpl when
 * rtmClient is initialized during construction.
 */
class YxRTMImpl(context: Context, appId: String) : YxRTM {

    /**
     * Built on first access, which also registers the call event listener on the client's call
     * manager; rtmClient is already set by then because it is initialized in the constructor.
     */
    override val call: YxRTM.Call
            by lazy {
                CallImpl(rtmClient.rtmCallManager)
            }

    /**
     * Handles client-level SDK events; only connection state and token expiry lead to any action.
     */
    private inner class RtmClientListenerImpl : RtmClientListener {
        /**
         * True only while the last reported state was CONNECTED; it is sent to HeartBeatManager on
         * every state change.
         */
        private var connected: Boolean = false
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            // Raw SDK ints are mapped to YxRTM enums first, so listeners and the log API never see
            // raw codes.
            val converterState = YxRTM.ConnectionState.fromValue(state)
            val converterReason = YxRTM.ConnectionChangeReason.fromValue(reason)
            if (YxFudao.isLoginEnabled) {
                val log = "FudaoActivity state == $converterState, reason == $converterReason"
            }
            // Every registered connection listener is notified.
            connectionStateListeners.forEach { it.onConnectionStateChanged(converterState, converterReason) }
            YxFudao.clientLogApi?.rtmStateChanged(converterState, converterReason)
            // ABORTED logs the client out, which also releases and clears the channel, before the
            // flag drops; every state other than CONNECTED counts as disconnected.
            when (converterState) {
                YxRTM.ConnectionState.CONNECTION_STATE_ABORTED -> {
                    logoutRtm()
                    connected = false
                }
                YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED -> connected = true
                else -> connected = false
            }
            // Called on every change, even when the flag keeps its previous value.
            HeartBeatManager.setRtmConnected(connected)
        }

        override fun onPeersOnlineStatusChanged(peersStatus: MutableMap<String, Int>?) {
        }

        /**
         * Token expiry reaches only the first client listener in insertion order; with none
         * registered it is dropped.
         */
        override fun onTokenExpired() {
            rtmClientListeners.firstOrNull()?.onTokenExpired()
        }

        override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
        }

        override fun onImageMessageReceivedFromPeer(message: RtmImageMessage?, peerId: String?) {
        }

        override fun onFileMessageReceivedFromPeer(message: RtmFileMessage?, peerId: String?) {
        }

        override fun onMediaUploadingProgress(progress: RtmMediaOperationProgress?, requestId: Long) {
        }

        override fun onMediaDownloadingProgress(progress: RtmMediaOperationProgress?, requestId: Long) {
        }
    }

    /**
     * The one channel this object works on: replaced by joinChannel, cleared by logoutRtm and by a
     * failed leave.
     */
    private var channel: RtmChannel? = null

    private val rtmClient: RtmClient = AgoraRTMClientHolder.getClient(context,appId, RtmClientListenerImpl())

    /**
     * Only the holder's shared client is released; the channel field and the listener queues keep
     * their contents.
     */
    override fun release() {
        AgoraRTMClientHolder.release()
    }

    /**
     * Sends text to the current channel with default options; the outcome is not reported, and
     * with no channel nothing is sent.
     */
    override fun send(msg: String) {
        val message = rtmClient.createMessage()
        message.text = msg
        channel?.sendMessage(message, object : ResultCallback<Void> {
            override fun onSuccess(v: Void?) {
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
            }
        })
    }

    /**
     * The leave request is logged even with no channel. After a successful leave the channel field
     * stays set, so a later joinChannel releases it; only onFailure clears it.
     */
    override fun leaveChannel() {
        YxFudao.clientLogApi?.rtmLeaveChannel()
        channel?.leave(object : ResultCallback<Void> {
            override fun onSuccess(v: Void?) {
                if (YxFudao.isLoginEnabled) {
                    val log = "rtm  leave success ${Thread.currentThread()}"
                }
                YxFudao.clientLogApi?.rtmLeaveChannelSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                // Failure info that is null is not logged, but the channel is still cleared.
                errorInfo?.run {
                    YxFudao.clientLogApi?.rtmLeaveChannelFail(errorCode)
                }
                channel = null
            }
        })
    }

    override fun isConnected(): Boolean = AgoraRTMClientHolder.isConnected()
    /**
     * True when at least one client listener is queued, duplicates included.
     */
    override fun hasRtmClientListeners(): Boolean = rtmClientListeners.size > 0
    /**
     * Drops every connection-state listener at once, while removeOnConnectionStateChangeListener
     * removes just one occurrence.
     */
    override fun clearConnectionStateListeners() {
        connectionStateListeners.clear()
    }

    /**
     * Login goes through the holder, not rtmClient. Each outcome is logged first and then
     * forwarded; a failure passes only the SDK error code.
     */
    override fun loginRtm(rtmToken: String, userId: String, callBack: YxRTM.LoginRtmCallBack) {
        AgoraRTMClientHolder.login(rtmToken,userId, object : ResultCallback<Void> {
            override fun onSuccess(v: Void?) {
                YxFudao.clientLogApi?.rtmClientLoginSuccess()
                callBack.onSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                YxFudao.clientLogApi?.rtmClientLoginFailed(errorInfo.errorCode)
                callBack.onFailure(errorInfo.errorCode)
            }
        })
    }

    /**
     * Called both by users and by the client listener when the connection is aborted.
     */
    override fun logoutRtm() {
        // The channel is released and the field cleared before logout.
        channel?.release()
        channel = null
        AgoraRTMClientHolder.logout(object : ResultCallback<Void> {
            override fun onSuccess(v: Void?) {
                YxFudao.clientLogApi?.rtmClientLogoutSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                // A missing error info is logged as code 0.
                YxFudao.clientLogApi?.rtmClientLogoutFailed(errorInfo?.errorCode ?: 0)

            }
        })
    }


    /**
     * These queues may be added to or removed from on any thread while SDK callbacks read their
     * heads. Each event reaches only the first listener in its queue, but a connection state
     * change reaches every connection listener.
     */
    private val memberChangeListeners: ConcurrentLinkedQueue<YxRTM.OnChannelMemberChangeListener> = ConcurrentLinkedQueue()
    private val connectionStateListeners: ConcurrentLinkedQueue<YxRTM.OnConnectionStateChangeListener> = ConcurrentLinkedQueue()
    private val rtmClientListeners: ConcurrentLinkedQueue<YxRTM.OnRTMClientListener> = ConcurrentLinkedQueue()
    private val receiveMessageListeners = ConcurrentLinkedQueue<YxRTM.OnReceiveMessageListener>()
    /**
     * Passed to every channel that joinChannel creates, so it survives channel replacement; only
     * member changes and text messages are forwarded.
     */
    private val channelListener = object : RtmChannelListener {
        override fun onMemberJoined(member: RtmChannelMember?) {
            if (YxFudao.isLoginEnabled) {
                val log = "rtmChannelListener onMemberJoined ${member?.userId}"
            }
            YxFudao.clientLogApi?.rtmChannelMemberJoined(member?.userId)
            // A null member is still forwarded, with an empty user id.
            memberChangeListeners.firstOrNull()?.onMemberJoined(member?.userId ?: "")
        }

        override fun onImageMessageReceived(imageMessage: RtmImageMessage?, member: RtmChannelMember?) {
        }

        override fun onMemberCountUpdated(memberCount: Int) {
            if (YxFudao.isLoginEnabled) {
                val log = "rtmChannelListener onMemberCountUpdated $memberCount"
            }
            YxFudao.clientLogApi?.rtmChannelMemberCountUpdated(memberCount)
            // The count goes to the log API and then to the first member listener only.
            memberChangeListeners.firstOrNull()?.onMemberCountUpdated(memberCount)
        }

        override fun onAttributesUpdated(attributes: MutableList<RtmChannelAttribute>?) {
        }

        override fun onMessageReceived(msg: RtmMessage, member: RtmChannelMember) {
            // Only the message text and the sender's id are handed on; both parameters are
            // non-null in this signature.
            receiveMessageListeners.firstOrNull()?.onMessageReceived(msg.text, member.userId)
        }

        override fun onFileMessageReceived(fileMessage: RtmFileMessage?, member: RtmChannelMember?) {
        }

        override fun onMemberLeft(member: RtmChannelMember?) {
            if (YxFudao.isLoginEnabled) {
                val log = "rtmChannelListener onMemberLeft ${member?.userId}"
            }
            YxFudao.clientLogApi?.rtmChannelMemberLeft(member?.userId)
            memberChangeListeners.firstOrNull()?.onMemberLeft(member?.userId ?: "")
        }

    }

    /**
     * Duplicates are allowed: adding a listener twice queues it twice, and each remove takes out
     * one occurrence.
     */
    override fun addOnChannelMemberChangeListener(listener: YxRTM.OnChannelMemberChangeListener) {
        memberChangeListeners.add(listener)
    }

    override fun addOnConnectionStateChangeListener(listener: YxRTM.OnConnectionStateChangeListener) {
        connectionStateListeners.add(listener)
    }

    /**
     * Goes straight through the client, so no joined channel is needed; the outcome is not
     * reported.
     */
    override fun sendPeerMessage(msg: String, userId: String) {
        val message = rtmClient.createMessage()
        message.text = msg
        rtmClient.sendMessageToPeer(userId, message, object : ResultCallback<Void> {
            override fun onSuccess(v: Void?) {
            }
            override fun onFailure(errorInfo: ErrorInfo?) {
            }
        })
    }

    override fun removeOnReceiveMessageListener(listener: YxRTM.OnReceiveMessageListener) {
        receiveMessageListeners.remove(listener)
    }

    override fun addOnRTMClientListener(listener: YxRTM.OnRTMClientListener) {
        rtmClientListeners.add(listener)
    }

    /**
     * The caller's flag is copied into SendMessageOptions, and unlike send the outcome reaches the
     * caller through callback.
     */
    override fun sendChannelMessage(msg: String, callback: YxRTM.SendMessageCallback, enableHistoricalMessaging: Boolean) {
        val message = rtmClient.createMessage()
        message.text = msg
        val options = SendMessageOptions()
        options.enableHistoricalMessaging = enableHistoricalMessaging
        // With no channel, the message is dropped and onFailure is called without error info.
        channel?.sendMessage(message, options, object : ResultCallback<Void> {
            override fun onSuccess(v: Void?) {
                callback.onSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                callback.onFailure(errorInfo)
            }
        }) ?: callback.onFailure(null)
    }

    override fun removeOnChannelMemberChangeListener(listener: YxRTM.OnChannelMemberChangeListener) {
        memberChangeListeners.remove(listener)
    }

    override fun removeOnConnectionStateChangeListener(listener: YxRTM.OnConnectionStateChangeListener) {
        connectionStateListeners.remove(listener)
    }

    override fun addOnReceiveMessageListener(listener: YxRTM.OnReceiveMessageListener) {
        receiveMessageListeners.add(listener)
    }

    override fun removeOnRTMClientListener(listener: YxRTM.OnRTMClientListener) {
        rtmClientListeners.remove(listener)
    }

    /**
     * Any previous channel is released before the new one is created, so at most one is held. The
     * new channel is stored before join completes, so send and getMembers target it while joining
     * and after a failed join.
     */
    override fun joinChannel(roomId: String, callback: YxRTM.JoinRtmChannelCallBack) {
        if(YxFudao.isLoginEnabled) {
            val log = "rtm join $channel"
        }
        YxFudao.clientLogApi?.rtmJoinChannel(roomId)
        channel?.release()
        channel = rtmClient.createChannel(roomId, channelListener)
        channel?.join(object : ResultCallback<Void> {
            override fun onSuccess(v: Void?) {
                if(YxFudao.isLoginEnabled) {
                    val log = "rtm join success ${Thread.currentThread()}"
                }

                // On success the callback runs before the log API hears of it; on failure the
                // callback gets both the code and the description.
                callback.onSuccess()
                YxFudao.clientLogApi?.rtmJoinChannelSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                if(YxFudao.isLoginEnabled) {
                    val log = "rtm join onFailure ${errorInfo.errorCode}"
                }

                callback.onFailure(errorInfo.errorCode, errorInfo.errorDescription)
                YxFudao.clientLogApi?.rtmJoinChannelFail(errorInfo.errorCode)
            }
        })
    }

    /**
     * With no channel, neither callback is ever called.
     */
    override fun getMembers(successCallback: (List<String>?) -> Unit, errorCallback: (ErrorInfo?) -> Unit) {
        if(YxFudao.isLoginEnabled) {
            val log = "rtm getMembers ${Thread.currentThread()}"
        }

        YxFudao.clientLogApi?.rtmGetChannelMembers()
        channel?.getMembers(object : ResultCallback<MutableList<RtmChannelMember>> {
            override fun onSuccess(members: MutableList<RtmChannelMember>?) {
                if(YxFudao.isLoginEnabled) {
                    val log = "getMembers  onSuccess ${members?.size} ${Thread.currentThread()}"
                }

                // Members are reduced to their user ids, so two members with ids a and b give a
                // list of a and b; a null list stays null.
                val ids = members?.map { it.userId }
                successCallback(ids)
                YxFudao.clientLogApi?.rtmGetChannelMembersSuccess(ids)
            }

            override fun onFailure(info: ErrorInfo?) {
                errorCallback(info)
                // errorCallback also receives null info, but the log API only hears about failures
                // that carry info.
                info?.let {
                    YxFudao.clientLogApi?.rtmGetChannelMembersFail(it.errorCode)
                }
            }
        })
    }

    override fun addCallFilter(listener: (YxRTM.Call) -> Boolean) {
    }

    /**
     * 基于 RtmCallManager 的呼叫邀请逻辑
     */
    inner class CallImpl(val callManager: RtmCallManager) : YxRTM.Call {
        /**
         * Registers the only event listener on the call manager when the call property is first
         * read. The handlers keep localInvitation and remoteInvitation in step with the SDK by
         * clearing them whenever an invitation ends.
         */
        init {
            callManager.setEventListener(object : RtmCallEventListener {
                override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation?) {
                    // The SDK's invitation object replaces the one stored by the send callback in
                    // call.
                    localInvitation = invitation
                    callerListener?.onReceivedByPeer()
                }

                override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {
                    remoteInvitation = null
                }

                override fun onLocalInvitationRefused(invitation: LocalInvitation?, response: String?) {
                    localInvitation = null
                    // A refusal by the peer reaches the caller as the fixed code 20 with an empty
                    // message, the same code a cancelled remote invitation reports.
                    callerListener?.onFailure(20, "")
                }

                override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {
                    // Acceptance is confirmed here, not in accept's onSuccess. The pending
                    // callback fires once and is then cleared, so later events cannot reach it.
                    remoteInvitation = null
                    callResultCallBack?.onSuccess()
                    callResultCallBack = null
                }

                override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {
                    localInvitation = null
                }

                override fun onLocalInvitationFailure(invitation: LocalInvitation?, errorCode: Int) {
                    localInvitation = null
                    if(YxFudao.isLoginEnabled) {
                        val log = "onLocalInvitationFailure $errorCode"
                    }
                    callerListener?.onFailure(errorCode, "")
                }

                override fun onRemoteInvitationReceived(invitation: RemoteInvitation) {
                    // Stored so that accept and refuse can answer it.
                    remoteInvitation = invitation
                    // Content is decoded the way call encodes it; for example, the text hi travels
                    // as aGk= and is handed on as hi.
                    val content = String(Base64.decode(invitation.content, Base64.NO_WRAP), Charsets.UTF_8)
                    calledListener?.onCallReceived(invitation.callerId, content)
                }

                override fun onRemoteInvitationFailure(invitation: RemoteInvitation?, errorCode: Int) {
                    remoteInvitation = null
                    if(YxFudao.isLoginEnabled) {
                        val log = "onRemoteInvitationFailure $errorCode"
                    }
                    // While accept is pending, the failure goes once to its callback; otherwise it
                    // goes to the called listener.
                    if (callResultCallBack == null) {
                        calledListener?.onFailure(errorCode, "")
                    } else {
                        callResultCallBack!!.onFailure(errorCode, "")
                        callResultCallBack = null
                    }
                }

                override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
                    remoteInvitation = null
                    if (callResultCallBack == null) {
                        // Cancellation by the caller uses code 20 and is routed like a failure.
                        calledListener?.onFailure(20, "")
                    } else {
                        callResultCallBack!!.onFailure(20, "")
                        callResultCallBack = null
                    }
                }

                override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String?) {
                    localInvitation = null
                    if(YxFudao.isLoginEnabled) {
                        val log = "onLocalInvitationAccepted $response"
                    }
                    // A null response skips onAccepted; otherwise it is decoded from Base64 in the
                    // same way as invitation content.
                    response?.let {
                        val content = String(Base64.decode(response, Base64.NO_WRAP), Charsets.UTF_8)
                        callerListener?.onAccepted(content)
                    }
                }

            })
        }

        /**
         * The invitation sent by call that has not ended yet; cancel acts on it.
         */
        private var localInvitation: LocalInvitation? = null
        /**
         * The latest invitation received; accept and refuse answer it.
         */
        private var remoteInvitation: RemoteInvitation? = null
        /**
         * Overwritten by each call, so only the latest caller listener receives events.
         */
        private var callerListener: YxRTM.CallerListener? = null
        private var calledListener: YxRTM.CalledListener? = null
        /**
         * Set by accept and cleared after the first final event for the accepted invitation.
         */
        private var callResultCallBack: YxRTM.CallResultCallBack? = null

        /**
         * Refuses whatever remoteInvitation holds. Success is not reported to callBack, and
         * remoteInvitation is cleared only by the refused event.
         */
        override fun refuse(callBack: YxRTM.CallResultCallBack) {
            callManager.refuseRemoteInvitation(remoteInvitation, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    if(YxFudao.isLoginEnabled) {
                        val log = "refuse onFailure $errorInfo"
                    }
                    errorInfo?.let {
                        callBack.onFailure(it.errorCode, it.errorDescription)
                    }
                }
            })
        }

        override fun setCalledListener(listener: YxRTM.CalledListener) {
            this.calledListener = listener
        }

        override fun call(uid: String, content: String, listener: YxRTM.CallerListener) {
            callerListener = listener
            val invitation = callManager.createLocalInvitation(uid)
            // UTF-8 bytes are Base64-encoded with NO_WRAP, so the content carries no line breaks.
            invitation.content = Base64.encodeToString(content.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            callManager.sendLocalInvitation(invitation, object : ResultCallback<Void>{
                override fun onSuccess(responseInfo: Void?) {
                    localInvitation = invitation
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    if(YxFudao.isLoginEnabled) {
                        val log = "call onFailure $errorInfo"
                    }
                    localInvitation = null
                    errorInfo?.let {
                        // Errors from sending are shifted by 10, so SDK code 1 reaches the
                        // listener as 11, while failures from the event listener pass their codes
                        // unchanged.
                        listener.onFailure(it.errorCode + 10, it.errorDescription)
                    }
                }

            })
        }

        /**
         * Cancels the stored localInvitation; the field is cleared by the canceled event, not
         * here.
         */
        override fun cancel(callBack: YxRTM.CallResultCallBack) {
            callManager.cancelLocalInvitation(localInvitation,object : ResultCallback<Void>{
                override fun onSuccess(responseInfo: Void?) {
                    callBack.onSuccess()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    if (YxFudao.isLoginEnabled) {
                        val log = "cancel onFailure $errorInfo"
                    }
                    errorInfo?.let {
                        callBack.onFailure(it.errorCode + 10, it.errorDescription)
                    }
                }

            })
        }

        /**
         * Does nothing and never calls callBack when no remote invitation is pending. Final
         * success arrives through onRemoteInvitationAccepted, so callBack is stored and this
         * onSuccess stays empty.
         */
        override fun accept(response: String, callBack: YxRTM.CallResultCallBack) {
            val invitation = remoteInvitation
            if (invitation != null) {
                invitation.response = Base64.encodeToString(response.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                callResultCallBack = callBack
                callManager.acceptRemoteInvitation(invitation, object : ResultCallback<Void>{
                    override fun onSuccess(responseInfo: Void?) {}
                    override fun onFailure(errorInfo: ErrorInfo?) {
                        if(YxFudao.isLoginEnabled) {
                            val log = "accept onFailure $errorInfo"
                        }
                        // Only a failure that carries info clears the pending callback; its code
                        // is shifted by 10, as in call and cancel.
                        errorInfo?.let {
                            callBack.onFailure(it.errorCode + 10, it.errorDescription)
                            callResultCallBack = null
                        }
                    }

                })
            }
        }
    }

}
