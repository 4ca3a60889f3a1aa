/*
 * Collects RTC quality statistics into timestamped QosMessage batches and uploads them every 15
 * seconds while a QoS session runs. onQosUpdate starts the session and a Timer. The stats
 * callbacks add messages through recordEvent, and the timer thread drains the shared
 * pendingMessages list in onTimerTick. Volume callbacks only cache a value, which is written out
 * when local network quality arrives. onQosStop cancels the timer and flushes what is left.
 */
package com.allalix.fudao.classroom

import android.util.Log
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.QosService
import com.allalix.fudao.api.createService
import com.allalix.fudao.api.entity.QosMessage
import com.allalix.fudao.rtc.YXRTCQosListener
import java.util.Timer
import java.util.TimerTask

class YxRTCQoSListenerImpl(val username: String, val userId: Int) : YXRTCQosListener {

    /**
     * Created on start and nulled on stop, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private var timer: Timer? = null

    /**
     * Filled by callback threads and drained by the timer thread, with both inside
     * synchronized(this).
     */
    @Volatile
    private var pendingMessages = mutableListOf<QosMessage>()
    private val qosService: QosService by lazy { createService(clazz = QosService::class.java) }
    /**
     * Events arriving before onQosUpdate or after onQosStop are dropped by recordEvent.
     */
    private var qosRunning = false

    private var localVolume = YXRTCQosListener.AudioVolume()
    private var remoteVolume = YXRTCQosListener.AudioVolume()

    override fun onQosUpdate() {
        if (YxFudao.instance.getDebugMode()) {
            Log.i("fudao-sdk", "Qos start")
        }
        pendingMessages.clear()
        qosRunning = true
        if (timer == null) {
            timer = Timer()
        }
        // With zero delay, the first upload attempt runs at once and then every 15000 ms.
        timer?.schedule(QosTimerTask(), 0, 15000L)

        YxFudao.instance.getClientLogApi()?.startQos()
    }

    inner class QosTimerTask : TimerTask() {
        override fun run() {
            if (YxFudao.instance.getDebugMode()) {
                Log.i("fudao-sdk", "Qos run")
            }
            onTimerTick()
        }
    }

    override fun onRemoteAudioStats(stats: YXRTCQosListener.RemoteAudioStats) {
        if (YxFudao.instance.getDebugMode()) {
            Log.i("fudao-sdk", "Qos onRemoteAudioStats $stats")
        }
        recordEvent(stats, "RemoteAudioStats")
    }

    override fun onRemoteAudioTransportStats(remoteAudioTransportStats: YXRTCQosListener.RemoteAudioTransportStats) {
        if (YxFudao.instance.getDebugMode()) {
            Log.i("fudao-sdk", "Qos onRemoteAudioTransportStats $remoteAudioTransportStats")
        }
        recordEvent(remoteAudioTransportStats, "RemoteAudioTransportStats")
    }

    override fun onLocalVolume(volume: YXRTCQosListener.AudioVolume) {
        if (YxFudao.instance.getDebugMode()) {
            Log.i("fudao-sdk", "Qos onLocalVolume $volume")
        }
        localVolume = volume
    }

    override fun onRemoteVolume(volume: YXRTCQosListener.AudioVolume) {
        if (YxFudao.instance.getDebugMode()) {
            Log.i("fudao-sdk", "Qos onRemoteVolume $volume")
        }
        remoteVolume = volume
    }

    override fun onRemoteNetworkQuality(networkQuality: YXRTCQosListener.NetworkQuality) {
        if (YxFudao.instance.getDebugMode()) {
            Log.i("fudao-sdk", "Qos onRemoteNetworkQuality $networkQuality")
        }
    }

    override fun onRtcStats(stats: YXRTCQosListener.RtcStats) {
        if (YxFudao.instance.getDebugMode()) {
            Log.i("fudao-sdk", "Qos onRtcStats $stats")
        }
        recordEvent(stats, "RtcStats")
    }

    override fun onLocalNetworkQuality(networkQuality: YXRTCQosListener.NetworkQuality) {
        if (YxFudao.instance.getDebugMode()) {
            Log.i("fudao-sdk", "Qos onLocalNetworkQuality $networkQuality")
        }
        // Records the quality plus the cached volumes, then resets both so each volume is reported
        // once. If no volume callback came since the last report, a default AudioVolume is
        // recorded.
        recordEvent(networkQuality, "NetworkQuality")
        recordEvent(localVolume, "LocalAudioVolume")
        recordEvent(remoteVolume, "RemoteAudioVolume")
        localVolume = YXRTCQosListener.AudioVolume()
        remoteVolume = YXRTCQosListener.AudioVolume()
    }

    override fun onQosStop() {
        if (YxFudao.instance.getDebugMode()) {
            Log.i("fudao-sdk", "Qos stop")
        }
        // Cancel first so the timer thread stops draining, then flush the leftovers once before
        // clearing.
        timer?.cancel()
        timer = null
        onTimerTick()
        pendingMessages.clear()
        qosRunning = false

        YxFudao.instance.getClientLogApi()?.stopQos()
    }

    private fun recordEvent(event: Any?, eventName: String) {
        if (!qosRunning) {
            return
        }
        // The timestamp is device time shifted by the configured offset, e.g. 1,000,000 ms with an
        // offset of -250 gives 999,750.
        val message = QosMessage(System.currentTimeMillis() + YxFudao.instance.getConfig().getTimeOffset(), username, userId,
                eventName, event)
        synchronized(this) {
            pendingMessages.add(message)
        }
    }

    private fun onTimerTick() {
        if (pendingMessages.size == 0) {
            return
        }

        // Copy and clear under the lock, so later events go to the next batch and the upload runs
        // outside the lock.
        val qosMessages = mutableListOf<QosMessage>()
        synchronized(this) {
            qosMessages.addAll(pendingMessages)
            pendingMessages.clear()
        }

        qosService.uploadQos(YxFudao.instance.getConfig().getSessionId(), qosMessages).M()
    }
}
