/*
 * Passes device checks through to the tester that rtc.deviceTester() returns, which covers network
 * probing, audio recording tests and camera preview. It keeps no state of its own, and it calls
 * deviceTester() again on every forwarded call. Results come back only through the listeners and
 * callbacks that callers pass in.
 */
package com.allalix.fudao.v1.devicetest

import android.content.Context
import com.allalix.fudao.v1.rtc.YxRTC
import io.agora.rtc.video.VideoCanvas

class DeviceTestImpl(val rtc: YxRTC) : DeviceTest {
    /**
     * 建立网络检测
     *
     * @param isFull true-模式为全面模式，false-线路模式
     */
    override fun startNetWorkTest(isFull: Boolean, networkListener: YxRTC.OnNetworkTestResultListener) {
        // When isFull is true the network test runs in full mode, and when false in line mode;
        // results go to networkListener, not to a return value.
        rtc.deviceTester().startNetworkTest(isFull, networkListener)
    }

    /**
     * 停止网络检测
     */
    override fun stopNetworkTest() {
        rtc.deviceTester().stopNetworkTest()
    }

    /**
     * 启动音频测试
     *
     * @param type 音频测试类型
     * @param startCallback 录音结果回调[code, path]
     */
    override fun startAudioTest(
        type: Int,
        audioListener: YxRTC.OnAudioTestListener,
        startCallback: (code: Int, path: String) -> Unit
    ) {
        // startCallback is passed on unchanged and is given a result code and a recording path.
        rtc.deviceTester().startAudioTest(type, audioListener, startCallback)
    }

    override fun playTestAudio(audioPath: String) {

    }

    override fun startVideoTest() {
        rtc.deviceTester().startVideoTest()
    }

    /**
     * 查看摄像头
     */
    override fun createVideoCanvas(context: Context): VideoCanvas {
       return rtc.deviceTester().createVideoCanvas(context)
    }

    /**
     * 停止视频测试
     */
    override fun stopVideoTest() {
        rtc.deviceTester().stopVideoTest()
    }

    override fun stopAllTests() {

    }
}
