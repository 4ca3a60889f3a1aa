/*
 * Collects RTC quality callbacks into a buffer of QosMessage entries stamped with server-adjusted
 * time, and uploads the buffer through QosService every 15 seconds from a Timer, plus once more on
 * stop. start must run before anything is buffered, because addMessage drops every message while
 * running is false. stop cancels the timer, flushes what remains and clears the flag. The volume
 * callbacks only store the latest local and remote AudioVolume. Each local network quality
 * callback records both volumes next to the quality report, then resets them to empty AudioVolume
 * values.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.QosService
import com.allalix.fudao.v3.api.createService
import com.allalix.fudao.v3.api.entity.QosMessage
import com.allalix.fudao.v3.rtc.YXRTCQosListener
import java.util.Timer
import java.util.TimerTask

internal class YxRTCQoSListenerImpl(val username: String, val channel: Int) : YXRTCQosListener {

    private var timer: Timer? = null

    @Volatile
    private var pendingMessages: MutableList<QosMessage> = mutableListOf()
    private val qosService by lazy { createService(clazz = QosService::class.java) }

    private var localVolume: YXRTCQosListener.AudioVolume = YXRTCQosListener.AudioVolume()
    private var remoteVolume: YXRTCQosListener.AudioVolume = YXRTCQosListener.AudioVolume()

    /**
     * Copies the buffer into a separate list and clears it under the lock, so the network call
     * runs outside the lock. Both the success and the error result of the upload are ignored, so a
     * batch that fails to upload is not retried. The size check outside the lock only skips work
     * when the buffer is empty.
     */
    private fun flush() {
        if (pendingMessages.size == 0) {
            return
        }
        val upload = mutableListOf<QosMessage>()
        synchronized(this) {
            upload.addAll(pendingMessages)
            pendingMessages.clear()
        }
        qosService.uploadQos(YxFudao.config.token, upload).subscribe({}, {})

    }

    override fun start() {
        if (YxFudao.debugEnabled) {
            "Qos start"
        }
        pendingMessages.clear()
        running = true
        if (timer == null) {
            // An existing timer is reused; stop sets it back to null after cancel because a
            // cancelled Timer cannot schedule new tasks.
            timer = Timer()
        }
        // upload the collected messages every 15 seconds
        timer?.schedule(QosTimerTask(), 0, 15000)
        YxFudao.clientLogApi?.logClassW()
    }

    override fun stop() {
        if (YxFudao.debugEnabled) {
            "Qos stop"
        }
        timer?.cancel()
        timer = null
        // The remaining messages are uploaded before the buffer is cleared; any message added
        // between this flush and the clear below is dropped.
        flush()
        pendingMessages.clear()
        running = false
        YxFudao.clientLogApi?.logClassEnterL()
    }

    /**
     * Stamps each message with local time plus the server offset, e.g. now 1000 with
     * serverTimeOffset 250 gives 1250. cell is the raw stats object and name labels its kind.
     */
    private fun addMessage(cell: Any, name: String) {
        if (!running) {
            return
        }
        val now = System.currentTimeMillis()
        // shift the local clock to server time
        val serverNow = now + YxFudao.config.serverTimeOffset
        synchronized(this) {
            pendingMessages.add(QosMessage(serverNow, username, channel, name, cell))
        }
    }

    override fun onLocalAudioVolume(volume: YXRTCQosListener.AudioVolume) {
        if (YxFudao.debugEnabled) {
            "Qos onLocalVolume $volume"
        }
        localVolume = volume
    }

    override fun onRemoteNetworkQuality(networkQuality: YXRTCQosListener.NetworkQuality) {
        if (YxFudao.debugEnabled) {
            "Qos onRemoteNetworkQuality $networkQuality"
        }
    }

    override fun onRemoteAudioStats(stats: YXRTCQosListener.RemoteAudioStats) {
        if (YxFudao.debugEnabled) {
            "Qos onRemoteAudioStats $stats"
        }
        addMessage(stats, "RemoteAudioStats")
    }

    override fun onRtcStats(stats: YXRTCQosListener.RtcStats) {
        if (YxFudao.debugEnabled) {
            "Qos onRtcStats $stats"
        }
        addMessage(stats, "RtcStats")
    }

    override fun onLocalNetworkQuality(networkQuality: YXRTCQosListener.NetworkQuality) {
        if (YxFudao.debugEnabled) {
            "Qos onLocalNetworkQuality $networkQuality"
        }
        // Each local network quality report yields three messages. A volume that was not reported
        // since the previous report goes out as a default AudioVolume, because of the reset below.
        addMessage(networkQuality, "NetworkQuality")
        addMessage(localVolume, "LocalAudioVolume")
        addMessage(remoteVolume, "RemoteAudioVolume")

        localVolume = YXRTCQosListener.AudioVolume()
        remoteVolume = YXRTCQosListener.AudioVolume()
    }

    override fun onRemoteAudioTransportStats(remoteAudioTransportStats: YXRTCQosListener.RemoteAudioTransportStats) {
        if (YxFudao.debugEnabled) {
            "Qos onRemoteAudioTransportStats $remoteAudioTransportStats"
        }
        addMessage(remoteAudioTransportStats, "RemoteAudioTransportStats")
    }

    override fun onRemoteAudioVolume(volume: YXRTCQosListener.AudioVolume) {
        if (YxFudao.debugEnabled) {
            "Qos onRemoteVolume $volume"
        }
        remoteVolume = volume
    }

    /**
     * Gate for addMessage: false before start and after stop, true in between.
     */
    private var running: Boolean = false

    /**
     * Runs on the Timer's own thread, so flush can run while callbacks are adding messages; the
     * shared lock in flush and addMessage keeps the copy-and-clear from interleaving with an add.
     */
    inner class QosTimerTask : TimerTask() {
        override fun run() {
            if (YxFudao.debugEnabled) {
                "Qos timer"
            }
            flush()
        }
    }
}
