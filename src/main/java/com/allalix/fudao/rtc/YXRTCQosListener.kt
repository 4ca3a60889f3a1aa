/*
 * Declares callbacks that deliver real-time call quality readings, along with the immutable
 * Serializable data classes those callbacks carry. Each callback that has arguments receives one
 * value object, and the classes are nested here, so callers refer to them as
 * YXRTCQosListener.NetworkQuality and so on.
 */
package com.allalix.fudao.rtc

import java.io.Serializable

interface YXRTCQosListener {

    /**
     * 网络质量
     */
    fun onNetworkQuality(networkQuality: NetworkQuality)

    /**
     * Uses the same NetworkQuality type as the local callback, so its uid field is what tells
     * which user a reading concerns.
     */
    fun onRemoteNetworkQuality(networkQuality: NetworkQuality)

    /**
     * Carries no payload; it only signals that an update happened.
     */
    fun onQosUpdate()

    /**
     * 远端用户的音频状态
     */
    fun onRemoteAudioStats(remoteAudioStats: RemoteAudioStats)

    /**
     * 远端用户音频传输数据
     */
    fun onRemoteAudioTransportStats(remoteAudioTransportStats: RemoteAudioTransportStats)

    /**
     * 更新本地全部数据
     */
    fun onRtcStats(rtcStats: RtcStats)

    /**
     * 音量
     */
    fun onAudioVolume(audioVolume: AudioVolume)

    /**
     * Shares AudioVolume with onAudioVolume, and that class holds no uid, so only the callback
     * chosen separates local from remote volume.
     */
    fun onRemoteAudioVolume(audioVolume: AudioVolume)

    /**
     * 音量强度
     */
    data class AudioVolume(val volume: Int = 0) : Serializable

    /**
     * Like onQosUpdate, this takes no arguments.
     */
    fun onQosStop()


    /**
     * 参考用户的网络情况
     */
    data class NetworkQuality(val uid: Int, val txQuality: Int, val rxQuality: Int) : Serializable

    /**
     * 远端用户的音频情况
     */
    data class RemoteAudioStats(
            val uid: Int,
            val quality: Int,
            val networkTransportDelay: Int,
            val jitterBufferDelay: Int,
            val audioLossRate: Int
    ) : Serializable

    /**
     * 远端音频传输
     */
    data class RemoteAudioTransportStats(
            val uid: Int,
            val delay: Int,
            val lost: Int,
            val rxKBitRate: Int
    ) : Serializable

    /**
     * 当前全部网络情况
     */
    data class RtcStats(
            val duration: Int,
            val txBytes: Int,
            val rxBytes: Int,
            val txKBitRate: Int,
            val rxKBitRate: Int,
            val txAudioKBitRate: Int,
            val rxAudioKBitRate: Int,
            val txVideoKBitRate: Int,
            val rxVideoKBitRate: Int,
            val userCount: Int,
            val lastmileDelay: Int,
            val cpuTotalUsage: Double,
            val cpuAppUsage: Double
    ) : Serializable

}
