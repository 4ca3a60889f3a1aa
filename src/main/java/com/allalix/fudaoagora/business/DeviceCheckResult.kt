/*
 * Mutable holder for one device check's outcome: the audio connection state, whether the user
 * heard playback, running sums, counts and peaks of local and remote volume, and the current, best
 * and detailed network quality from YxRTC. A new instance starts disconnected, with every number
 * at zero and both quality states UNKNOWN.
 */
package com.allalix.fudaoagora.business

import com.allalix.fudao.v3.rtc.YxRTC

data class DeviceCheckResult(

    /**
     * 设备连接状态
     */
    var audioState: AudioState = AudioState.DISCONNECTED,

    /**
     * 用户是否听见
     */
    var userHear: Boolean = false,

    /**
     * 你说话的音量总值
     */
    var totalLocalVolume: Int = 0,

    /**
     * 你在说话的次数
     */
    var localVolumeCount: Int = 0,

    /**
     * 你说话的最大音量值记录
     */
    var maxLocalVolume: Int = 0,

    /**
     * 对面音量总值
     */
    var totalRemoteVolume: Int = 0,

    /**
     * 对面在说话的次数
     */
    var remoteVolumeCount: Int = 0,

    /**
     * 对面说话的最大音量值记录
     */
    var maxRemoteVolume: Int = 0,

    /**
     * 当前的网络品质状态
     */
    var netQualityState: YxRTC.NetQualityState = YxRTC.NetQualityState.UNKNOWN,

    /**
     * 最好的网络品质状态
     */
    var bestQualityState: YxRTC.NetQualityState = YxRTC.NetQualityState.UNKNOWN,

    /**
     * 网络品质状态的详细内容
     */
    var netQualityDetail: YxRTC.NetworkTestResult = YxRTC.NetworkTestResult()

)
