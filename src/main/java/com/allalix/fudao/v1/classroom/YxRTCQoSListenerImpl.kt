/*
 * Collects RTC quality-of-service callbacks as timestamped QosMessage records and uploads them in
 * batches. onQosReady clears the buffer, turns collection on and schedules a timer task that calls
 * flush every 15 seconds. Each stats callback goes through addMessage, which keeps records only
 * while running is true. Two volume callbacks store only the latest value, which is recorded with
 * each network-quality report and then reset. onQosStopped cancels the timer, flushes what is left
 * and turns collection off.
 */
package com.allalix.fudao.v1.classroom

import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.QosService
import com.allalix.fudao.v1.api.createService
import com.allalix.fudao.v1.api.entity.QosMessage
import com.allalix.fudao.v1.rtc.YXRTCQosListener
import java.util.Timer
import java.util.TimerTask

class YxRTCQoSListenerImpl(val username: String,
                           val id: Int) : YXRTCQosListener {

    /**
     * Pending records; addMessage and the copy-and-clear in flush both lock on this, so a record
     * is never added halfway through a copy.
     */
    @Volatile
    private var messages: MutableList<QosMessage> = mutableListOf()

    /**
     * addMessage drops every callback while this is false; only onQosReady sets it true and
     * onQosStopped sets it false.
     */
    private var running: Boolean = false

    private var timer: Timer? = null

    private val qosService by lazy {
        createService(clazz = QosService::class.java)
    }

    private var localVolume = YXRTCQosListener.AudioVolume()
    private var remoteVolume = YXRTCQosListener.AudioVolume()

    override fun onQosReady() {
        debugI("Qos start")
        messages.clear()
        running = true
        if (timer == null) {
            timer = Timer()
        }
        // A delay of 0 runs the task at once, and flush returns early while the buffer is still
        // empty; after that the task repeats every 15000 ms.
        timer?.schedule(QosTimerTask(), 0, 15000L)
        YxFudao.clientLogApi?.onQosStart()
    }

    override fun onRemoteAudioStats(stats: YXRTCQosListener.RemoteAudioStats) {
        debugI("Qos onRemoteAudioStats $stats")
        addMessage(stats, "RemoteAudioStats")
    }

    override fun onRtcStats(stats: YXRTCQosListener.RtcStats) {
        debugI("Qos onRtcStats $stats")
        addMessage(stats, "RtcStats")
    }

    override fun onNetworkQuality(networkQuality: YXRTCQosListener.NetworkQuality) {
        debugI("Qos onLocalNetworkQuality $networkQuality")
        // Each network report also records the two stored volumes and then swaps in fresh
        // AudioVolume objects, so a volume that is not updated before the next report goes out as
        // a default object.
        addMessage(networkQuality, "NetworkQuality")
        addMessage(localVolume, "LocalAudioVolume")
        addMessage(remoteVolume, "RemoteAudioVolume")
        localVolume = YXRTCQosListener.AudioVolume()
        remoteVolume = YXRTCQosListener.AudioVolume()
    }

    override fun onLocalNetworkQuality(networkQuality: YXRTCQosListener.NetworkQuality) {
        debugI("Qos onRemoteNetworkQuality $networkQuality")
    }

    override fun onRemoteAudioTransportStats(remoteAudioTransportStats: YXRTCQosListener.RemoteAudioTransportStats) {
        debugI("Qos onRemoteAudioTransportStats $remoteAudioTransportStats")
        addMessage(remoteAudioTransportStats, "RemoteAudioTransportStats")
    }

    override fun onAudioVolumeIndication(audioVolume: YXRTCQosListener.AudioVolume) {
        debugI("Qos onLocalVolume $audioVolume")
        localVolume = audioVolume
    }

    override fun onLocalAudioVolume(audioVolume: YXRTCQosListener.AudioVolume) {
        debugI("Qos onRemoteVolume $audioVolume")
        remoteVolume = audioVolume
    }

    override fun onQosStopped() {
        debugI("Qos stop")
        // Cancelling first stops further periodic flushes, and the final flush runs before running
        // is cleared so nothing buffered is lost.
        timer?.cancel()
        timer = null
        flush()
        messages.clear()
        running = false
        YxFudao.clientLogApi?.onQosStop()
    }

    /**
     * The size check is a quick exit; the list is copied and cleared under the lock, so records
     * added during the upload go into the next batch, and the upload itself runs outside the lock.
     */
    private fun flush() {
        if (messages.size == 0) {
            return
        }
        val tempRef = mutableListOf<QosMessage>()
        synchronized(this) {
            tempRef.addAll(messages)
            messages.clear()
        }
        qosService.uploadQos(YxFudao.config.sessionId, tempRef).M()
    }

    private fun addMessage(data: Any, type: String) {
        if (!running) {
            return
        }
        // The timestamp is local time plus the server offset, so a local 1000 ms with an offset of
        // 250 is stored as 1250.
        val message = QosMessage(System.currentTimeMillis() + YxFudao.config.serverTimeOffset, username, id, type, data)
        synchronized(this) {
            messages.add(message)
        }
    }

    /**
     * Declared inner so that run can call the enclosing listener's flush; it runs on the Timer's
     * own thread.
     */
    inner class QosTimerTask : TimerTask() {
        override fun run() {
            debugI("Qos run")
            flush()
        }
    }
}
