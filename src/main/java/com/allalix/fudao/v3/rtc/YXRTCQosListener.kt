package com.allalix.fudao.v3.rtc

import java.io.Serializable

/**
 * All payload types are Serializable data classes, so they compare by value and can go into a
 * Bundle or Intent extra.
 */
interface YXRTCQosListener {

    fun start()
    fun stop()

    /**
     * Byte and bitrate fields are Int, which caps txBytes and rxBytes at 2,147,483,647 bytes,
     * about 2 GiB. The two CPU usages are Double.
     */
    fun onRtcStats(rtcStats: RtcStats)

    fun onLocalAudioVolume(audioVolume: AudioVolume)

    fun onRemoteAudioVolume(audioVolume: AudioVolume)

    fun onLocalNetworkQuality(networkQuality: NetworkQuality)

    /**
     * Takes the same payload as the local callback. The uid tells which remote user the quality
     * belongs to.
     */
    fun onRemoteNetworkQuality(networkQuality: NetworkQuality)

    fun onRemoteAudioTransportStats(remoteAudioTransportStats: RemoteAudioTransportStats)

    /**
     * Remote audio transport stats and remote audio stats arrive through separate callbacks, and
     * each carries the uid of its remote user.
     */
    fun onRemoteAudioStats(remoteAudioStats: RemoteAudioStats)

    /**
     * 通话统计信息.
     * @param duration     通话持续时长
     * @param txBytes      发送数据字节
     * @param rxBytes      接收字节
     * @param txKBitRate   上行数据传输码率 (kbps)
     * @param rxKBitRate   下行数据传输码率 (kbps)
     * @param txAudioKBitRate   发送音频码率信息 (kbps)
     * @param rxAudioKBitRate   接收音频码率信息 (kbps)
     * @param txVideoKBitRate   发送视频码率信息 (kbps)
     * @param rxVideoKBitRate   接收视频码率信息 (kbps)
     * @param userCount    频道内用户数量
     * @param lastmileDelay   客户端到SD-RTN所消耗的延迟（不包括端到端的延迟）
     * @param cpuTotalUsage    当前系统CPU使用率
     * @param cpuAppUsage     当前应用CPU使用率
     */
    data class RtcStats(val duration: Int,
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
                        val cpuAppUsage: Double) : Serializable

    /**
     * 音量
     */
    data class AudioVolume(val volume: Int = 0) : Serializable

    /**
     *
     * 上下行网络质量统计
     *
     * @param uid 用户id
     * @param txQuality The transmission quality
     * @param rxQuality The reception quality
     */
    data class NetworkQuality(val uid: Int, val txQuality: Int, val rxQuality: Int) : Serializable


    /**
     * 音频统计信息
     * @param uid 用户id
     * @param delay 延迟
     * @param lost    丢包率
     * @param rxKBitRate 网络带宽，单位：kbps
     */
    data class RemoteAudioTransportStats(val uid: Int,
                                         val delay: Int,
                                         val lost: Int,
                                         val rxKBitRate: Int) : Serializable

    /**
     * 远端音频统计信息
     */
    data class RemoteAudioStats(val uid: Int,
                                val quality: Int,
                                val networkTransportDelay: Int,
                                val jitterBufferDelay: Int,
                                val audioLossRate: Int) : Serializable
}
