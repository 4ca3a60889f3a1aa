package com.allalix.fudao.v1.devicetest

import android.content.Context
import com.allalix.fudao.v1.rtc.YxRTC
import io.agora.rtc.video.VideoCanvas

/**
 * Network, audio and video checks, each started and stopped by its own pair of calls; isFull
 * defaults to false, the line mode.
 */
interface DeviceTest {
    /**
     * 建立网络检测
     *
     * @param isFull true-模式为全面模式，false-线路模式
     */
    fun startNetWorkTest(isFull: Boolean = false, networkListener: YxRTC.OnNetworkTestResultListener)

    /**
     * 停止网络检测
     */
    fun stopNetworkTest()

    /**
     * 启动音频测试
     *
     * @param type 音频测试类型
     * @param startCallback 录音结果回调[code, path]
     */
    fun startAudioTest(
        type: Int,
        audioListener: YxRTC.OnAudioTestListener,
        startCallback: (code: Int, path: String) -> Unit
    )

    /**
     * 播放录音文件
     *
     * @param audioPath 录音文件路径
     */
    fun playTestAudio(audioPath: String)

    /**
     * Takes no view; createVideoCanvas supplies the canvas for viewing the camera.
     */
    fun startVideoTest()

    /**
     * 查看摄像头
     */
    fun createVideoCanvas(context: Context): VideoCanvas

    /**
     * 停止视频测试
     */
    fun stopVideoTest()

    /**
     * 停止 所有测试：[网络，录音，播放，视频]
     */
    fun stopAllTests()
}
