/*
 * Declares the device check steps: audio test with a start callback, recorded playback, network
 * test, video canvas and preview, and release. Results come back through YxRTC listeners and the
 * callback.
 */
package com.allalix.fudao.v4.devicetest

import android.content.Context
import com.allalix.fudao.v4.rtc.YxRTC
import io.agora.rtc.video.VideoCanvas

interface DeviceTest {
    /**
     * 开始音频测试
     */
    fun startAudioTest(mode: Int, audioListener: YxRTC.OnAudioTestListener, startCallback: (status: Int, errorMsg: String?) -> Unit)

    /**
     * 播放录音文件
     */
    fun playAudio(audioPath: String)

    /**
     * 停止音频测试
     */
    fun stopAudioTest()

    /**
     * 开始网络测试
     */
    fun startNetWorkTest(force: Boolean = false, networkListener: YxRTC.OnNetworkTestResultListener)

    /**
     * 停止网络测试
     */
    fun stopNetworkTest()

    /**
     * In DeviceTestImpl the canvas comes from the RTC test object's startVideoTest, while
     * startVideoTest below only starts the video preview.
     */
    fun createVideoCanvas(context: Context): VideoCanvas

    fun startVideoTest()

    fun release()
}
