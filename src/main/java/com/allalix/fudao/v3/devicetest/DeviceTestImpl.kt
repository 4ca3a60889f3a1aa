package com.allalix.fudao.v3.devicetest

import android.content.Context
import com.allalix.fudao.v3.rtc.YxRTC
import io.agora.rtc.video.VideoCanvas

/**
 * Holds no state of its own: each call fetches rtc.getTest() anew and forwards to it, which
 * is why release has nothing to free.
 */
class DeviceTestImpl(val rtc: YxRTC) : DeviceTest {
    override fun stopNetWorkTest() = rtc.getTest().stopLastmileTest()

    override fun stopAudioTest() = rtc.getTest().stopEchoTest()

    override fun release() {
        // nothing to do
    }

    override fun playAudioFile(audioPath: String) {
        // 暂无该功能
    }

    /**
     * No default here, but the interface's enable = false still applies to callers.
     */
    override fun startNetWorkTest(enable: Boolean, networkListener: YxRTC.OnNetworkTestResultListener) = rtc.getTest().startNetworkTest(enable, networkListener)

    override fun createVideoCanvas(context: Context): VideoCanvas = rtc.getTest().startVideoTest(context)

    override fun startVideoPreview() = rtc.getVideo().startPreview()


    override fun startAudioTest(type: Int, audioListener: YxRTC.OnAudioTestListener, startCallback: (Int, String) -> Unit) {
        rtc.getTest().startAudioTest(type, audioListener, startCallback)
    }
}
