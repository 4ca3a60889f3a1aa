/*
 * Shares a single RtmClient across the process. getClient creates it lazily under a lock and
 * registers each caller's listener, and one internal RtmClientListener passes connection, message
 * and token-expiry events on to all registered listeners. A cached connectionState is updated by
 * login and logout results and by some connection-change reasons; login uses it to return at once
 * when already connected and to merge overlapping calls. release drops the listeners and the
 * client, so the next getClient builds a new one.
 */
package com.allalix.fudao.agoraclient

import android.content.Context
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage
import java.util.concurrent.ConcurrentLinkedQueue

/**
 *
 * describe: 声网rtm client 单例管理类
 *
 */
object AgoraRTMClientHolder {
    private const val STATE_CONNECTED = 1
    private const val STATE_CONNECTING = 2
    private const val STATE_DISCONNECTED = 3
    /**
     * The state is volatile because SDK callbacks and callers can read and write it from different
     * threads.
     */
    @Volatile
    private var connectionState = STATE_DISCONNECTED

    interface AgoraRTMClientListener {
        fun onTokenExpired()
    }

    var tokenExpiredListener: AgoraRTMClientListener? = null

    @Volatile
    private var rtmClient: RtmClient? = null

    /**
     * Counts retries after IllegalArgumentException in createClient. Only release sets it back to
     * zero.
     */
    private var retryCount = 0

    /**
     * A concurrent queue lets event callbacks iterate over the listeners while other threads add
     * or clear them.
     */
    private var listeners = ConcurrentLinkedQueue<RtmClientListener>()

    fun isConnected() = connectionState == STATE_CONNECTED

    private val rtmChannelListener = object : RtmClientListener {
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            // Only reasons 2 and 6 change the cached state. Every event is still forwarded to the
            // listeners, whatever its reason.
            if (reason == 2) {
                connectionState = STATE_CONNECTED
            } else if (reason == 6) {
                connectionState = STATE_DISCONNECTED
            }
            listeners.forEach {
                it.onConnectionStateChanged(state, reason)
            }
        }

        override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
            listeners.forEach {
                it.onMessageReceived(message, peerId)
            }
        }

        // The event goes to the registered listeners first and then to tokenExpiredListener, if
        // one is set.
        override fun onTokenExpired() {
            listeners.forEach {
                it.onTokenExpired()
            }
            tokenExpiredListener?.onTokenExpired()
        }

        override fun onImageMessageReceivedFromPeer(message: RtmImageMessage?, peerId: String?) {

        }

        override fun onMediaUploadingProgress(progress: RtmMediaOperationProgress?, offset: Long) {

        }

        override fun onPeersOnlineStatusChanged(peersStatus: MutableMap<String, Int>?) {

        }

        override fun onMediaDownloadingProgress(progress: RtmMediaOperationProgress?, offset: Long) {

        }

        override fun onFileMessageReceivedFromPeer(message: RtmFileMessage?, peerId: String?) {

        }
    }

    fun release() {
        listeners.clear()
        rtmClient?.release()
        rtmClient = null
        retryCount = 0
    }

    /**
     * The lock lets only one client be created when several callers race. Every call adds its
     * listener, and the queue accepts duplicates, so passing the same listener twice registers it
     * twice.
     */
    fun getClient(context: Context, appId: String, listener: RtmClientListener): RtmClient {
        synchronized(this) {
            if (rtmClient == null) {
                createClient(context, appId)
            }
            listeners.add(listener)
            return rtmClient!!
        }
    }

    /**
     * An IllegalArgumentException is retried recursively until retryCount reaches 3 and is then
     * rethrown with the appId added to the message. Other exceptions are caught and leave
     * rtmClient null, so the !! in getClient then throws.
     */
    private fun createClient(context: Context, appId: String) {
        try {
            rtmClient = RtmClient.createInstance(context, appId, rtmChannelListener)
        } catch (e: Exception) {
            when (e) {
                is IllegalArgumentException -> {
                    if (retryCount < 3) {
                        retryCount++
                        createClient(context, appId)
                    } else {
                        throw IllegalArgumentException("${e.message},appId == $appId", e.cause)
                    }
                }
            }
        }
    }

    /**
     * Holds only the most recent caller's callback, and the result of the login in flight is
     * reported to whichever callback is stored when it arrives.
     */
    private var loginCallback: ResultCallback<Void>? = null

    fun login(rtmToken: String, userId: String, callback: ResultCallback<Void>) {
        if (connectionState == STATE_CONNECTED) {
            callback.onSuccess(null)
            return
        }
        loginCallback = callback
        // While a login is pending, a second call only replaces loginCallback and returns. The
        // earlier caller's callback is then never invoked.
        if (connectionState == STATE_CONNECTING) {
            return
        }
        connectionState = STATE_CONNECTING
        rtmClient?.login(rtmToken, userId, object : ResultCallback<Void> {
            override fun onFailure(errorInfo: ErrorInfo?) {
                connectionState = STATE_DISCONNECTED
                loginCallback?.onFailure(errorInfo)
            }

            override fun onSuccess(responseInfo: Void?) {
                connectionState = STATE_CONNECTED
                loginCallback?.onSuccess(responseInfo)
            }
        })
    }

    /**
     * The state becomes DISCONNECTED only when logout succeeds; a failure leaves the cached state
     * as it was.
     */
    fun logout(callback: ResultCallback<Void>?) {
        rtmClient?.logout(object : ResultCallback<Void> {
            override fun onFailure(errorInfo: ErrorInfo?) {
                callback?.onFailure(errorInfo)
            }

            override fun onSuccess(responseInfo: Void?) {
                connectionState = STATE_DISCONNECTED
                callback?.onSuccess(responseInfo)
            }
        })
    }

    /**
     * Passes the call straight to the client and does nothing when no client exists.
     */
    fun renewToken(token: String, callback: ResultCallback<Void>) {
        rtmClient?.renewToken(token, callback)
    }
}
