/*
 * Declares a listener contract for quality-of-service reporting in a real-time call. start and
 * stop bracket the reporting, and each report method receives one snapshot built from the nested
 * data classes. The interface imposes no call order itself. Every snapshot class is a Serializable
 * data class, so its equality and copying come from its fields.
 */
package com.allalix.fudao.v4.rtc

import java.io.Serializable

interface YXRTCQosListener {
    fun start()
    fun stop()

    /**
     * The local and non-local report methods share the same AudioVolume and NetworkQuality types,
     * so only the method name tells them apart.
     */
    fun reportLocalAudioVolume(audioVolume: YXRTCQosListener.AudioVolume)
    fun reportLocalNetworkQuality(networkQuality: YXRTCQosListener.NetworkQuality)
    fun reportRemoteAudioStats(remoteAudioStats: RemoteAudioStats)
    fun reportRemoteAudioTransportStats(remoteAudioTransportStats: RemoteAudioTransportStats)
    fun reportRtcStats(rtcStats: RtcStats)
    fun reportAudioVolume(audioVolume: YXRTCQosListener.AudioVolume)
    fun reportNetworkQuality(networkQuality: YXRTCQosListener.NetworkQuality)

    /**
     * The volume defaults to 0, so AudioVolume() with no arguments reports silence.
     */
    data class AudioVolume(
        val volume: Int = 0
    ) : Serializable

    data class NetworkQuality(
        val uid: Int,
        //上行网络质量
        val txQuality: Int,
        //下行网络质量
        val rxQuality: Int
    ) : Serializable

    data class RemoteAudioStats(
        val uid: Int,
        //远端音频质量
        val quality: Int,
        //网络端到端延时
        val networkTransportDelay: Int,
        //接收端到渲染的延时
        val jitterBufferDelay: Int,
        //丢包率
        val audioLossRate: Int
    ) : Serializable

    data class RemoteAudioTransportStats(
        val uid: Int,
        //网络延时
        val delay: Int,
        //丢包率
        val lost: Int,
        //接收端码率
        val rxKBitRate: Int
    ) : Serializable

    /**
     * RtcStats has no uid, so it describes the whole session rather than one user; both CPU usage
     * fields are Double, while every other field is Int.
     */
    data class RtcStats(
        //通话时长
        val duration: Int,
        //发送字节数量大小
        val txBytes: Int,
        //接收字节数量大小
        val rxBytes: Int,
        //发送码率
        val txKBitRate: Int,
        //接收码率
        val rxKBitRate: Int,
        //音频发送码率
        val txAudioKBitRate: Int,
        //音频接收码率
        val rxAudioKBitRate: Int,
        //视频发送码率
        val txVideoKBitRate: Int,
        //视频接收码率
        val rxVideoKBitRate: Int,
        //当前参与用户数量
        val userCount: Int,
        //网络延迟
        val lastmileDelay: Int,
        //CPU 使用率
        val cpuTotalUsage: Double,
        //应用 CPU 使用率
        val cpuAppUsage: Double
    ) : Serializable

}
