package com.allalix.fudao.v1.rtc

import java.io.Serializable

/**
 * Every member is abstract, so an implementer must override all nine callbacks. All payloads are
 * Serializable data classes of Int and Double fields, so they can go into a Bundle or Intent
 * extra.
 */
interface YXRTCQosListener {
    fun onNetworkQuality(networkQuality: NetworkQuality)
    /**
     * AudioVolume.volume is the only field with a default, 0 when built without an argument.
     */
    fun onAudioVolumeIndication(audioVolume: AudioVolume)
    fun onRemoteAudioStats(remoteAudioStats: RemoteAudioStats)
    fun onQosReady()
    /**
     * txBytes and rxBytes are Int, so they hold at most Int.MAX_VALUE, about 2.1e9 bytes.
     */
    fun onRtcStats(rtcStats: RtcStats)
    fun onRemoteAudioTransportStats(remoteAudioTransportStats: RemoteAudioTransportStats)
    fun onLocalAudioVolume(audioVolume: AudioVolume)
    /**
     * Local callbacks reuse the remote payload types, so uid is still carried.
     */
    fun onLocalNetworkQuality(networkQuality: NetworkQuality)
    fun onQosStopped()

    /**
     * AudioVolume
     * @param volume 音量
     */
    data class AudioVolume(
        val volume: Int = 0
    ) : Serializable

    /**
     * RemoteAudioTransportStats
     * 远端音频传输统计信息
     * @param delay 延迟ms
     * @param lost 音频丢包率
     * @param rxKBitRate 接收码率kb/ps
     */
    data class RemoteAudioTransportStats(
        val uid :Int,
        val delay :Int,
        val lost : Int,
        val rxKBitRate :Int
    ) : Serializable
    /**
     * RtcStats：RTC 统计信息
     * @param duration 通话时长
     * @param txBytes 发送字节
     * @param rxBytes 接收字节
     * @param txKBitRate 发送码率kb/ps
     * @param rxKBitRate 接收码率
     * @param txAudioKBitRate 音频发送码率kb/ps
     * @param rxAudioKBitRate 音频接收码率
     * @param txVideoKBitRate 视频发送码率
     * @param rxVideoKBitRate 视频接收码率
     * @param userCount 用户人数
     * @param lastmileDelay 客户端到接入点的延迟 ms
     * @param cpuTotalUsage 系统 CPU 使用率
     * @param cpuAppUsage 应用 CPU 使用率
     */
    data class RtcStats(
        val duration: Int,
        val txBytes :Int,
        val rxBytes :Int,
        val txKBitRate :Int,
        val rxKBitRate :Int,
        val txAudioKBitRate :Int,
        val rxAudioKBitRate :Int,
        val txVideoKBitRate :Int,
        val rxVideoKBitRate :Int,
        val userCount :Int,
        val lastmileDelay :Int,
        val cpuTotalUsage :Double,
        val cpuAppUsage :Double // app 占的 cpu
    ) : Serializable

    /**
     * 各个声网连麦用户的网络质量统计
     */
    data class NetworkQuality(
        val uid :Int,
        val txQuality :Int,
        val rxQuality :Int
    ) : Serializable
    /**
     * 远端用户的音频质量统计
     */
    data class RemoteAudioStats(
        val uid :Int, // 用户id
        val quality :Int, // 声音质量
        val networkTransportDelay :Int, // 延迟
        val jitterBufferDelay :Int, // 抖动
        val audioLossRate :Int // 音频丢包率
    ) : Serializable
}
