/*
 * Declares the device-check operations for network, audio and video preview tests, each start
 * paired with a stop, plus release and an audio path setter.
 */
package com.allalix.fudao.devicetest

import android.content.Context
import com.allalix.fudao.rtc.YxRTC
import io.agora.rtc.video.VideoCanvas

interface DeviceTest {
    /**
     *  开始网络测试
     */
    fun startNetWorkTest(enable: Boolean = false, listener: YxRTC.OnNetworkTestResultListener)

    /**
     * 停止网络测试
     */
    fun stopNetWorkTest()

    /**
     * 开始音频测试
     */
    fun startAudioTest(type: Int, audioListener: YxRTC.OnAudioTestListener, startCallback: (Int, String) -> Unit)

    /**
     * 停止音频测试
     */
    fun stopAudioTest()

    /**
     * 创建 VideoCanvas
     */
    fun createVideoCanvas(context: Context): VideoCanvas

    /**
     * 停止视频测试
     */
    fun stopVideoPreview()

    /**
     * 清理测试资源
     */
    fun release()

    fun setAudioPath(audioPath: String)
}
