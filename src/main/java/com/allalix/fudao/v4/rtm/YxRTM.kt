package com.allalix.fudao.v4.rtm

import io.agora.rtm.ErrorInfo

/**
 * The v4 classroom's signalling (written from YxRTMImpl and its callers): the RTM login, one
 * lesson channel with its members and messages, peer messages and the call invitations of the
 * Q&A calls. Only the first listener of each kind added hears the channel's events. Members and
 * listener members are named as YxRTMImpl declares and calls them.
 */
interface YxRTM {

    val call: Call

    fun loginRtm(rtmToken: String, userId: String, callBack: LoginRtmCallBack)

    fun logoutRtm()

    /** Whether the RTM login holds (connected). */
    fun isConnected(): Boolean

    fun release()

    fun joinChannel(roomId: String, callback: JoinRtmChannelCallBack)

    fun leaveChannel()

    fun getMembers(successCallback: (List<String>?) -> Unit, errorCallback: (ErrorInfo?) -> Unit)

    fun send(msg: String)

    fun sendChannelMessage(msg: String, callback: SendMessageCallback, enableHistoricalMessaging: Boolean = false)

    fun sendPeerMessage(msg: String, userId: String)

    fun addCallFilter(listener: (Call) -> Boolean)

    fun addOnChannelMemberChangeListener(listener: OnChannelMemberChangeListener)

    fun removeOnChannelMemberChangeListener(listener: OnChannelMemberChangeListener)

    fun addOnConnectionStateChangeListener(listener: OnConnectionStateChangeListener)

    fun removeOnConnectionStateChangeListener(listener: OnConnectionStateChangeListener)

    fun clearConnectionStateListeners()

    fun addOnReceiveMessageListener(listener: OnReceiveMessageListener)

    fun removeOnReceiveMessageListener(listener: OnReceiveMessageListener)

    fun addOnRTMClientListener(listener: OnRTMClientListener)

    fun removeOnRTMClientListener(listener: OnRTMClientListener)

    fun hasRtmClientListeners(): Boolean

    /** The call invitations: an outgoing Q&A call (call, cancel) and an incoming one (accept, refuse). */
    interface Call {
        fun setCalledListener(listener: CalledListener)
        fun call(uid: String, content: String, listener: CallerListener)
        fun cancel(callBack: CallResultCallBack)
        fun accept(response: String, callBack: CallResultCallBack)
        fun refuse(callBack: CallResultCallBack)
    }

    /** The called side: an invitation came in, or it failed or was cancelled. */
    interface CalledListener {
        fun onCallReceived(userId: String, content: String)
        fun onFailure(errorCode: Int, errorMsg: String)
    }

    /** The calling side: the peer got the invitation, accepted it with a response, or it failed. */
    interface CallerListener {
        fun onReceivedByPeer()
        fun onAccepted(response: String)
        fun onFailure(errorCode: Int, errorMsg: String)
    }

    interface CallResultCallBack {
        fun onSuccess()
        fun onFailure(errorCode: Int, errorMsg: String)
    }

    interface LoginRtmCallBack {
        fun onSuccess()
        fun onFailure(errorCode: Int)
    }

    interface JoinRtmChannelCallBack {
        fun onSuccess()
        fun onFailure(errorCode: Int, errorMsg: String)
    }

    interface SendMessageCallback {
        fun onSuccess()
        fun onFailure(errorInfo: ErrorInfo?)
    }

    interface OnChannelMemberChangeListener {
        fun onMemberJoined(userId: String)
        fun onMemberLeft(userId: String)
        fun onMemberCountUpdated(count: Int)
    }

    interface OnConnectionStateChangeListener {
        fun onConnectionStateChanged(state: ConnectionState, reason: ConnectionChangeReason)
    }

    interface OnReceiveMessageListener {
        fun onMessageReceived(message: String, userId: String)
    }

    interface OnRTMClientListener {
        fun onTokenExpired()
    }

    /** The signalling's connection states, by its numbers. */
    enum class ConnectionState(val code: Int) {
        CONNECTION_STATE_UNKNOWN(0),
        CONNECTION_STATE_DISCONNECTED(1),
        CONNECTION_STATE_CONNECTING(2),
        CONNECTION_STATE_CONNECTED(3),
        CONNECTION_STATE_RECONNECTING(4),
        CONNECTION_STATE_ABORTED(5);

        companion object {
            fun fromValue(value: Int) = values().firstOrNull { it.code == value } ?: CONNECTION_STATE_UNKNOWN
        }
    }

    /** Why the connection state changed, by the signalling's numbers. */
    enum class ConnectionChangeReason(val code: Int) {
        CONNECTION_CHANGE_REASON_UNKNOWN(0),
        CONNECTION_CHANGE_REASON_LOGIN(1),
        CONNECTION_CHANGE_REASON_LOGIN_SUCCESS(2),
        CONNECTION_CHANGE_REASON_LOGIN_FAILURE(3),
        CONNECTION_CHANGE_REASON_LOGIN_TIMEOUT(4),
        CONNECTION_CHANGE_REASON_INTERRUPTED(5),
        CONNECTION_CHANGE_REASON_LOGOUT(6),
        CONNECTION_CHANGE_REASON_BANNED_BY_SERVER(7),
        CONNECTION_CHANGE_REASON_REMOTE_LOGIN(8);

        companion object {
            fun fromValue(value: Int) = values().firstOrNull { it.code == value } ?: CONNECTION_CHANGE_REASON_UNKNOWN
        }
    }
}
