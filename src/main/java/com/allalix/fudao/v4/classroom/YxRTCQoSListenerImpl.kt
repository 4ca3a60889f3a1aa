/*
 * Buffers RTC quality samples as timestamped QosMessage records and uploads them in batches to the
 * configured QoS URL. A Timer flushes every 15 seconds, and stop does one last flush. Reports are
 * kept only between start and stop, because enqueue drops anything sent while not started. Volume
 * reports are only remembered, then queued next to each network quality report and reset. The
 * pending list is shared by reporting callers and the timer thread, so adds and drains lock on
 * this instance.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.QosService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.QosMessage
import com.allalix.fudao.v4.rtc.YXRTCQosListener
import com.allalix.fudao.v4.rtc.YXRTCQosListener.AudioVolume
import com.allalix.fudao.v4.rtc.YXRTCQosListener.NetworkQuality
import com.allalix.fudao.v4.rtc.YXRTCQosListener.RemoteAudioStats
import com.allalix.fudao.v4.rtc.YXRTCQosListener.RemoteAudioTransportStats
import com.allalix.fudao.v4.rtc.YXRTCQosListener.RtcStats
import java.util.Timer
import java.util.TimerTask

class YxRTCQoSListenerImpl(val username: String, val channel: Int) : YXRTCQosListener {

    /**
     * The service is created on first access, which is the first flush that finds messages
     * pending.
     */
    private val qosServiceDelegate = lazy {
        createService(sClass = QosService::class.java)
    }

    /**
     * Holds the latest local volume until the next network quality report queues it. It is then
     * reset to a default AudioVolume.
     */
    private var localVolume = AudioVolume()
    private var remoteVolume = AudioVolume()

    private val qosService: QosService by qosServiceDelegate

    private var timer: Timer? = null
    /**
     * Written by reporting callers and drained by the timer thread; additions and the
     * copy-and-clear both happen inside synchronized(this).
     */
    @Volatile
    private var pendingMessages = mutableListOf<QosMessage>()

    /**
     * Moves everything pending into a fresh list under the lock, then uploads that list. The empty
     * subscribe handlers ignore both the result and any error, so a failed batch is not queued
     * again.
     */
    private fun flushInSync() {
        if (pendingMessages.size == 0) {
            return
        }
        // The copy lets the upload run outside the lock, so new reports can be added while the
        // request is in flight.
        val copy = mutableListOf<QosMessage>()
        synchronized(this) {
            copy.addAll(pendingMessages)
            pendingMessages.clear()
        }
        qosService.uploadQos(YxFudao.config.qosUrl, copy).subscribe({}, {})
    }

    private var started = false
    override fun start() {
        if (YxFudao.isLoginEnabled) {
            val log = "Qos Start"
        }
        pendingMessages.clear()
        started = true
        if (timer == null) {
            timer = Timer()
        }
        // The first flush runs right away (delay 0), then every 15 000 ms (1000 × 15).
        timer?.schedule(QosTimerTask(), 0, 1000L * 15L)
        YxFudao.clientLogApi?.qosStart()
    }

    override fun stop() {
        if (YxFudao.isLoginEnabled) {
            val log = "Qos Stop"
        }
        // A cancelled java.util.Timer cannot schedule again, so it is dropped, and the next start
        // builds a new one.
        timer?.cancel()
        timer = null
        // Sends whatever was queued before the clear below. Clearing first would discard those
        // messages.
        flushInSync()
        pendingMessages.clear()
        started = false
        YxFudao.clientLogApi?.qosStop()
    }

    /**
     * The timestamp is shifted by serverTimeOffset. For example, a local time of 10 000 ms with an
     * offset of -300 is stamped 9 700.
     */
    private fun enqueue(message: Any, name: String) {
        if (!started) {
            return
        }
        val msg = QosMessage(System.currentTimeMillis() + YxFudao.config.serverTimeOffset, username, channel, name, message)
        synchronized(this) {
            pendingMessages.add(msg)
        }
    }

    override fun reportLocalAudioVolume(volume: AudioVolume) {
        if (YxFudao.isLoginEnabled) {
            val log = "Qos onLocalVolume $volume"
        }
        localVolume = volume
    }

    override fun reportAudioVolume(volume: AudioVolume) {
        if (YxFudao.isLoginEnabled) {
            val log = "Qos onRemoteVolume $volume"
        }
        remoteVolume = volume
    }

    override fun reportNetworkQuality(networkQuality: NetworkQuality) {
        if (YxFudao.isLoginEnabled) {
            val log = "Qos onLocalNetworkQuality $networkQuality"
        }
        // Each network quality report queues three messages in this order: quality, local volume,
        // remote volume.
        enqueue(networkQuality, "NetworkQuality")
        enqueue(localVolume, "LocalAudioVolume")
        enqueue(remoteVolume, "RemoteAudioVolume")
        // Resetting means a volume that is not refreshed before the next quality report is sent as
        // a default AudioVolume, not repeated.
        localVolume = AudioVolume()
        remoteVolume = AudioVolume()
    }

    override fun reportLocalNetworkQuality(networkQuality: NetworkQuality) {
        if (YxFudao.isLoginEnabled) {
            val log = "Qos onRemoteNetworkQuality $networkQuality"
        }
    }

    override fun reportRtcStats(stats: RtcStats) {
        if (YxFudao.isLoginEnabled) {
            val log = "Qos onRtcStats $stats"
        }
        enqueue(stats, "RtcStats")
    }

    override fun reportRemoteAudioStats(stats: RemoteAudioStats) {
        if (YxFudao.isLoginEnabled) {
            val log = "Qos onRemoteAudioStats $stats"
        }
        enqueue(stats, "RemoteAudioStats")
    }

    override fun reportRemoteAudioTransportStats(remoteAudioTransportStats: RemoteAudioTransportStats) {
        if (YxFudao.isLoginEnabled) {
            val log = "Qos onRemoteAudioTransportStats $remoteAudioTransportStats"
        }
        enqueue(remoteAudioTransportStats, "RemoteAudioTransportStats")
    }

    /**
     * It is an inner class so that each timer tick can call flushInSync on this listener.
     */
    internal inner class QosTimerTask : TimerTask() {
        override fun run() {
            if (YxFudao.isLoginEnabled) {
                val log = "Qos schedule"
            }
            flushInSync()
        }
    }
}
