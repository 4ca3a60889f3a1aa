/*
 * Wraps an Agora RTM client behind the YxRTM interface: logging in and out, one active channel for
 * group messages and membership, peer messages, and call invitations. The client comes from
 * AgoraRTMClientHolder and is built with an inner listener that forwards connection changes and
 * feeds HeartBeatManager. The single `channel` reference is replaced on each join and dropped on
 * logout or leave, and every channel operation does nothing while it is null. Incoming events go
 * only to the first listener in each queue. Invitations are handled by CallImpl, which is built
 * lazily and keeps the pending local and remote invitation plus the callbacks that await their
 * outcome.
 */
package com.allalix.fudao.rtm

import android.content.Context
import android.util.Base64
import android.util.Log

import com.allalix.fudao.HeartBeatManager
import com.allalix.fudao.YxFudao
import com.allalix.fudao.agoraclient.AgoraRTMClientHolder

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
 * A implementation of [YxRTM].
 *
 */
internal class YxRTMImpl(context: Context, appId: String) : YxRTM {
    /**
     * The one channel this instance works with; null before the first join and after logout or a
     * finished leave, in which case the send, member and leave calls have no effect.
     */
    private var channel: RtmChannel? = null
    /**
     * Listener queues are concurrent, so callbacks from SDK threads may add or remove entries
     * while events are dispatched; adding the same listener twice keeps both entries.
     */
    private val memberChangeListeners = ConcurrentLinkedQueue<YxRTM.OnChannelMemberChangeListener>()
    private val connectionStateListeners = ConcurrentLinkedQueue<YxRTM.OnConnectionStateChangeListener>()
    private val messageListeners = ConcurrentLinkedQueue<YxRTM.OnReceiveMessageListener>()
    /**
     * Built at construction through the holder, with this instance's client listener; the queues
     * above are initialized first, so they already exist when the listener runs.
     */
    private val rtmClient = AgoraRTMClientHolder.createClient(context, appId, RtmClientListenerImpl())

    /**
     * Read from the holder on each access rather than tracked in this class.
     */
    override val isLoggedIn: Boolean
        get() = AgoraRTMClientHolder.isLoggedIn

    /**
     * Adapts the SDK's result callback: success carries no data, and failure passes the SDK error
     * code through unchanged.
     */
    override fun login(rtmToken: String, userId: String, callBack: YxRTM.LoginRtmCallBack) {
        AgoraRTMClientHolder.login(rtmToken, userId, object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                callBack.onSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                callBack.onFailed(errorInfo.errorCode)
            }
        })
    }

    /**
     * The channel is released and cleared before the client logs out; the logout result is
     * ignored, so callers get no signal of its outcome.
     */
    override fun logout() {
        channel?.release()
        channel = null
        AgoraRTMClientHolder.logout(object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
            }
        })
    }


    /**
     * Delegates to the holder; the channel reference is not touched here.
     */
    override fun release() {
        AgoraRTMClientHolder.release()
    }

    /**
     * CallImpl is created on first access, and its init block installs the call event listener, so
     * invitation events are handled only after `call` has been read once.
     */
    override val call: YxRTM.Call by lazy {
        val callManager = rtmClient.rtmCallManager
        CallImpl(callManager)
    }

    /**
     * Fire-and-forget: the SDK result is dropped, so a failed delivery is not reported.
     */
    override fun sendPeerMessage(msg: String, to: String) {
        val message = rtmClient.createMessage().apply {
            text = msg
        }
        rtmClient.sendMessageToPeer(to, message, object : ResultCallback<Void> {
            override fun onSuccess(p0: Void?) {
            }

            override fun onFailure(p0: ErrorInfo?) {
            }
        })
    }

    /**
     * With no joined channel the safe call skips sending, and nothing reports that the message was
     * dropped.
     */
    override fun sendChannelMessage(channelMessage: String) {
        val message = rtmClient.createMessage().apply {
            text = channelMessage
        }
        channel?.sendMessage(message, object : ResultCallback<Void> {
            override fun onSuccess(p0: Void?) {
            }

            override fun onFailure(p0: ErrorInfo?) {
            }
        })
    }

    /**
     * Unlike sendChannelMessage, this one reports the outcome, and the flag is passed to
     * SendMessageOptions; if `channel` is null, neither callback method is ever called.
     */
    override fun sendChannelMessageWithHistory(message: String, callback: YxRTM.SendMessageCallback, enableHistoricalMessaging: Boolean) {
        val msg = rtmClient.createMessage().apply {
            text = message
        }
        val options = SendMessageOptions().apply {
            this.enableHistoricalMessaging = enableHistoricalMessaging
        }
        channel?.sendMessage(msg, options, object : ResultCallback<Void> {
            override fun onSuccess(p0: Void?) {
                callback.onSuccess()
            }

            override fun onFailure(p0: ErrorInfo?) {
                callback.onFailed(p0)
            }
        })
    }

    override fun joinChannel(channel: String, callback: YxRTM.JoinRtmChannelCallBack) {
        if (YxFudao.debugMode) {
            Log.i("fudao-sdk", "rtm join ${this.channel}")
        }
        YxFudao.clientLogApi?.logRtmJoin(channel)
        // Each join releases the previous channel object and replaces the reference with a new one.
        this.channel?.release()
        // Each new channel gets the same shared channel listener, so message and member events
        // from whichever channel is current reach the same queues.
        this.channel = rtmClient.createChannel(channel, rtmChannelListener)
        this.channel?.join(object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                if (YxFudao.debugMode) {
                    Log.i("fudao-sdk", "rtm join success ${Thread.currentThread()}")
                }
                callback.onJoinSuccess()
                YxFudao.clientLogApi?.logRtmJoinSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                if (YxFudao.debugMode) {
                    Log.i("fudao-sdk", "rtm join onFailure ${errorInfo.errorCode}")
                }
                callback.onJoinFailed(errorInfo.errorCode, errorInfo.errorDescription)
                YxFudao.clientLogApi?.logRtmJoinFailure(errorInfo.errorCode)
            }
        })

    }

    /**
     * Member objects are mapped to their user IDs before reaching the caller; if the SDK gives a
     * null list, the success callback and the log both get null.
     */
    override fun getChannelMembers(successCallback: (List<String>?) -> Unit, errorCallback: (ErrorInfo?) -> Unit) {
        if (YxFudao.debugMode) {
            Log.i("fudao-sdk", "rtm getMembers ${Thread.currentThread()}")
        }
        YxFudao.clientLogApi?.logRtmGetMembers()
        // When no channel exists, neither callback fires.
        this.channel?.getMembers(object : ResultCallback<List<RtmChannelMember>> {
            override fun onFailure(errorInfo: ErrorInfo?) {
                if (YxFudao.debugMode) {
                    Log.i("fudao-sdk", "getMembers  onFailure")
                }
                // The error callback runs even with a null ErrorInfo, but the failure is logged
                // only when one is present.
                errorCallback(errorInfo)
                errorInfo?.run {
                    YxFudao.clientLogApi?.logRtmGetMembersFailure(errorInfo.errorCode)
                }
            }

            override fun onSuccess(responseInfo: List<RtmChannelMember>?) {
                if (YxFudao.debugMode) {
                    Log.i("fudao-sdk", "getMembers  onSuccess ${responseInfo?.size} ${Thread.currentThread()}")
                }
                val members = responseInfo?.map { it.userId }
                successCallback(members)
                YxFudao.clientLogApi?.logRtmMembers(members)
            }
        })
    }

    override fun leaveChannel() {
        YxFudao.clientLogApi?.logRtmLeave()
        // The channel is captured here because `channel` may be replaced by a later join before
        // the asynchronous leave completes.
        val leaving = this.channel
        leaving?.leave(object : ResultCallback<Void> {
            override fun onSuccess(p0: Void?) {
                if (YxFudao.debugMode) {
                    Log.i("fudao-sdk", "rtm  leave success ${Thread.currentThread()}")
                }
                YxFudao.clientLogApi?.logRtmLeaveSuccess()
                // The identity check keeps a leave that finishes late from releasing or clearing a
                // channel that a newer join has already set.
                if (channel === leaving) {
                    leaving?.release()
                    channel = null
                }
            }

            override fun onFailure(p0: ErrorInfo?) {
                if (YxFudao.debugMode) {
                    Log.i("fudao-sdk", "rtm  leave fail")
                }
                p0?.run {
                    YxFudao.clientLogApi?.logRtmLeaveFailure(p0.errorCode)
                }
                // The reference is also cleared on a failed leave.
                channel = null
            }
        })
    }

    /**
     * Removal takes out a single matching entry, so a listener added twice must be removed twice.
     */
    override fun addMemberChangeListener(listener: YxRTM.OnChannelMemberChangeListener) {
        memberChangeListeners.add(listener)
    }

    override fun removeMemberChangeListener(listener: YxRTM.OnChannelMemberChangeListener) {
        memberChangeListeners.remove(listener)
    }


    override fun addConnectionStateListener(listener: YxRTM.OnConnectionStateChangeListener) {
        connectionStateListeners.add(listener)
    }

    override fun removeConnectionStateListener(listener: YxRTM.OnConnectionStateChangeListener) {
        connectionStateListeners.remove(listener)
    }

    /**
     * Only connection-state listeners have a bulk clear; the other queues are emptied one listener
     * at a time.
     */
    override fun clearConnectionStateListeners() {
        connectionStateListeners.clear()
    }

    override fun addMessageListener(listener: YxRTM.OnReceiveMessageListener) {
        messageListeners.add(listener)
    }

    override fun removeMessageListener(listener: YxRTM.OnReceiveMessageListener) {
        messageListeners.remove(listener)
    }

    override fun setCallFilter(listener: (YxRTM.Call) -> Boolean) {

    }

    /**
     * Shared across every channel this instance creates; each callback notifies only the head of
     * its queue, so listeners added later get no events while an earlier one stays registered.
     */
    private val rtmChannelListener = object : RtmChannelListener {
        override fun onMessageReceived(msg: RtmMessage, from: RtmChannelMember) {
            val message = msg.text
            val userId = from.userId
            // The peer's user ID travels with the text, so a receiver can tell who sent a channel
            // message.
            messageListeners.firstOrNull()?.onReceiveMessage(message, userId)
        }

        override fun onMemberJoined(member: RtmChannelMember?) {
            if (YxFudao.debugMode) Log.i("fudao-sdk", "rtmChannelListener onMemberJoined ${member?.userId}")
            YxFudao.clientLogApi?.logRtmMemberJoined(member?.userId)
            // A null member is reported with an empty-string ID rather than skipped, though the
            // log call still gets the raw null.
            val memberId = member?.userId ?: ""
            memberChangeListeners.firstOrNull()?.onChannelMemberAdded(memberId)
        }

        override fun onMemberLeft(member: RtmChannelMember?) {
            if (YxFudao.debugMode) Log.i("fudao-sdk", "rtmChannelListener onMemberLeft ${member?.userId}")
            YxFudao.clientLogApi?.logRtmMemberLeft(member?.userId)
            val memberId = member?.userId ?: ""
            memberChangeListeners.firstOrNull()?.onChannelMemberRemoved(memberId)
        }

        // Despite its name, `index` is the value passed on as the updated member count.
        override fun onMemberCountUpdated(index: Int) {
            if (YxFudao.debugMode) Log.i("fudao-sdk", "rtmChannelListener onMemberCountUpdated $index")
            YxFudao.clientLogApi?.logRtmMemberCountUpdated(index)
            memberChangeListeners.firstOrNull()?.onChannelMemberCountUpdated(index)
        }

        override fun onAttributesUpdated(list: MutableList<RtmChannelAttribute>?) {
        }

    }

    /**
     * Connection events drive both the public listeners and the heartbeat; `connected` lives only
     * in this listener and is rewritten on every state change.
     */
    private inner class RtmClientListenerImpl : RtmClientListener {
        private var connected = false
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            // Raw SDK integers are converted into YxRTM enums before anyone sees them, so
            // listeners and the log use the same typed values.
            val infoState = YxRTM.ConnectionState.fromInt(state)
            val changeReason = YxRTM.ConnectionChangeReason.fromInt(reason)
            if (YxFudao.debugMode) {
                Log.i("fudao-sdk", "FudaoActivity state == $infoState, reason == $changeReason")
            }
            connectionStateListeners.firstOrNull()?.onConnectionStateChanged(infoState, changeReason)
            YxFudao.clientLogApi?.logRtmConnectionStateChanged(infoState, changeReason)

            // Only CONNECTED counts as connected; ABORTED also logs out, which releases and clears
            // the channel, and every other state, such as connecting or reconnecting, counts as
            // disconnected.
            when (infoState) {
                YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED -> connected = true
                YxRTM.ConnectionState.CONNECTION_STATE_ABORTED -> {
                    logout()
                    connected = false
                }
                else -> {
                    connected = false
                }
            }
            // Called on every state change, not only on transitions, so HeartBeatManager can
            // receive the same value several times in a row.
            HeartBeatManager.onNetworkStateChange(connected)
        }

        override fun onTokenExpired() {
            // Empty implemented.
        }

        override fun onMessageReceived(message: RtmMessage?, peerId: String?) {

        }
    }

    /**
     * Keeps one outgoing invitation, one incoming invitation and one pending accept callback at a
     * time; starting a new call or receiving a new invitation overwrites the earlier one.
     */
    inner class CallImpl(val manager: RtmCallManager) : YxRTM.Call {
        private var callerListener: YxRTM.CallerListener? = null
        private var calledListener: YxRTM.CalledListener? = null
        private var localInvitation: LocalInvitation? = null
        private var remoteInvitation: RemoteInvitation? = null
        private var callResultCallBack: YxRTM.CallResultCallBack? = null
        /**
         * The content is turned into bytes and Base64-encoded without line breaks, so "hi" is sent
         * as "aGk="; the peer's listener decodes it back.
         */
        override fun call(uid: String, content: String, callback: YxRTM.CallerListener) {
            callerListener = callback
            val localInvitation = manager.createLocalInvitation(uid)
            val contentByte = content.toByteArray()
            val contentStr: String = Base64.encodeToString(contentByte, Base64.NO_WRAP)
            localInvitation!!.content = contentStr
            manager.sendLocalInvitation(localInvitation, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                    // The invitation is stored only once sending succeeds, so a cancelCall made
                    // before then targets whatever invitation was stored earlier, or null.
                    this@CallImpl.localInvitation = localInvitation
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    if (YxFudao.debugMode) Log.i("fudao-sdk", "call onFailure $errorInfo")
                    this@CallImpl.localInvitation = null
                    errorInfo?.run {
                        // SDK error codes are shifted by 10 before reaching the caller, so an SDK
                        // code of 2 arrives as 12; a null ErrorInfo produces no callback at all.
                        callback.onFail(errorInfo.errorCode + 10, errorInfo.errorDescription)
                    }
                }
            })

        }

        /**
         * Cancels the currently stored outgoing invitation; success is reported directly here, not
         * through the event listener.
         */
        override fun cancelCall(callBack: YxRTM.CallResultCallBack) {
            manager.cancelLocalInvitation(localInvitation, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                    callBack.onSuccess()
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    if (YxFudao.debugMode) Log.i("fudao-sdk", "cancel onFailure $errorInfo")
                    errorInfo?.run {
                        callBack.onFail(errorInfo.errorCode + 10, errorInfo.errorDescription)
                    }
                }
            })

        }

        /**
         * Acts only while an incoming invitation is pending; otherwise the callback is never
         * called.
         */
        override fun acceptCall(response: String, callBack: YxRTM.CallResultCallBack) {
            remoteInvitation?.run {
                val contentByte = response.toByteArray()
                val result: String = Base64.encodeToString(contentByte, Base64.NO_WRAP)

                remoteInvitation!!.response = result
                // Stored so the final outcome comes from the event listener:
                // onRemoteInvitationAccepted reports success, and onRemoteInvitationFailure
                // reports failure.
                callResultCallBack = callBack
                manager.acceptRemoteInvitation(remoteInvitation, object : ResultCallback<Void> {
                    override fun onSuccess(responseInfo: Void?) {
                    }

                    override fun onFailure(errorInfo: ErrorInfo?) {
                        if (YxFudao.debugMode) Log.i("fudao-sdk", "accept onFailure $errorInfo")
                        errorInfo?.run {
                            // Send failures use the same plus-10 shift as call and cancel, and
                            // clearing the stored callback stops a later invitation event from
                            // reporting a second time.
                            callBack.onFail(errorInfo.errorCode + 10, errorInfo.errorDescription)
                            callResultCallBack = null
                        }

                    }
                })
            }

        }

        /**
         * Success gives no callback here, and failure passes the SDK code without the plus-10
         * shift used by the other call methods.
         */
        override fun refuseCall(callBack: YxRTM.CallResultCallBack) {
            manager.refuseRemoteInvitation(remoteInvitation, object : ResultCallback<Void> {
                override fun onSuccess(responseInfo: Void?) {
                }

                override fun onFailure(errorInfo: ErrorInfo?) {
                    if (YxFudao.debugMode) Log.i("fudao-sdk", "refuse onFailure $errorInfo")

                    errorInfo?.run {
                        callBack.onFail(errorInfo.errorCode, errorInfo.errorDescription)
                    }
                }
            })

        }

        override fun setCalledListener(listener: YxRTM.CalledListener) {
            calledListener = listener
        }

        /**
         * Runs when the lazy `call` property is first read and sets this object as the manager's
         * only event listener.
         */
        init {
            manager.setEventListener(object : RtmCallEventListener {
                // The SDK's invitation object replaces the stored one, so a later cancel uses the
                // instance the peer has acknowledged.
                override fun onLocalInvitationReceivedByPeer(localInvitation: LocalInvitation?) {
                    this@CallImpl.localInvitation = localInvitation
                    if (YxFudao.debugMode) Log.i("fudao-sdk", "onLocalInvitationReceivedByPeer")
                    callerListener?.onInvitationReceivedByPeer()
                }

                // The caller's reply is Base64-decoded back to text; if the response is null, the
                // caller listener is not notified at all.
                override fun onLocalInvitationAccepted(localInvitation: LocalInvitation?, response: String?) {
                    this@CallImpl.localInvitation = null
                    if (YxFudao.debugMode) Log.i("fudao-sdk", "onLocalInvitationAccepted $response")

                    if (response != null) {
                        val base64: ByteArray = Base64.decode(response, Base64.NO_WRAP)
                        val result = String(base64)
                        callerListener?.onResponseAccept(result)
                    }
                }

                // Clearing the stored invitation first means a later cancelCall has nothing to
                // cancel; no description comes with the SDK code, so an empty string is sent.
                override fun onLocalInvitationFailure(localInvitation: LocalInvitation?, errorCode: Int) {
                    this@CallImpl.localInvitation = null
                    if (YxFudao.debugMode) Log.i("fudao-sdk", "onLocalInvitationFailure $errorCode")
                    callerListener?.onFail(errorCode, "")
                }

                override fun onLocalInvitationCanceled(localInvitation: LocalInvitation?) {
                    if (YxFudao.debugMode) Log.i("fudao-sdk", "onLocalInvitationCanceled")
                    this@CallImpl.localInvitation = null
                }

                // If an accept is waiting, its callback gets the error and is cleared; otherwise
                // the called listener hears of an automatic failure.
                override fun onRemoteInvitationFailure(remoteInvitation: RemoteInvitation?, errorCode: Int) {
                    this@CallImpl.remoteInvitation = null
                    if (YxFudao.debugMode) Log.i("fudao-sdk", "onRemoteInvitationFailure $errorCode")
                    if (callResultCallBack == null) {
                        calledListener?.onCallAutoFailed(errorCode, "")
                    } else {
                        callResultCallBack!!.onFail(errorCode, "")
                        callResultCallBack = null
                    }
                }

                override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation?) {
                    this@CallImpl.remoteInvitation = null
                    if (YxFudao.debugMode) Log.i("fudao-sdk", "onRemoteInvitationAccepted")
                    callResultCallBack?.onSuccess()
                    callResultCallBack = null
                }

                // A refusal reaches the caller as failure code 20 with an empty description, and
                // the peer's response text is not passed on.
                override fun onLocalInvitationRefused(localInvitation: LocalInvitation?, response: String?) {
                    this@CallImpl.localInvitation = null
                    if (YxFudao.debugMode) Log.i("fudao-sdk", "onLocalInvitationRefused")
                    callerListener?.onFail(20, "")
                }

                override fun onRemoteInvitationReceived(invitation: RemoteInvitation) {

                    if (YxFudao.debugMode) Log.i("fudao-sdk", "onRemoteInvitationReceived")
                    // Stored before decoding, so acceptCall and refuseCall act on this newest
                    // invitation even if an earlier one is still pending.
                    remoteInvitation = invitation

                    //解码呼叫内容并回调给被叫监听
                    val base64: ByteArray = Base64.decode(invitation.content, Base64.NO_WRAP)
                    val callerId = invitation.callerId
                    val result = String(base64)
                    calledListener?.onCallReceived(callerId, result)

                }

                // Only clears the stored invitation; refuseCall's callback is not told of this
                // success.
                override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) {
                    if (YxFudao.debugMode) Log.i("fudao-sdk", "onRemoteInvitationRefused")
                    this@CallImpl.remoteInvitation = null
                }

                // A cancel by the caller is reported with fixed code 20, sent to the pending
                // accept callback if one exists, otherwise to the called listener as an automatic
                // failure.
                override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?) {
                    this@CallImpl.remoteInvitation = null
                    if (YxFudao.debugMode) Log.i("fudao-sdk", "onRemoteInvitationCanceled")
                    if (callResultCallBack == null) {
                        calledListener?.onCallAutoFailed(20, "")
                    } else {
                        callResultCallBack!!.onFail(20, "")
                        callResultCallBack = null
                    }
                }
            })
        }
    }

}
