/*
 * Adapts DeviceTest onto one YxRTC instance. Audio, network and canvas calls go to its test
 * object, and the preview goes to its video object.
 */
package com.allalix.fudao.v4.devicetest

import android.content.Context
import com.allalix.fudao.v4.rtc.YxRTC
import io.agora.rtc.video.VideoCanvas

/**
 * Forwards each call to rtc.getTest(), looked up again on every call instead of held in a
 * field.
 */
class DeviceTestImpl(val rtc: YxRTC) : DeviceTest {
    override fun playAudio(audioPath: String) {

    }

    override fun startNetWorkTest(force: Boolean, networkListener: YxRTC.OnNetworkTestResultListener) {
        rtc.getTest().startNetworkTest(force, networkListener)
    }

    override fun stopNetworkTest() {
        rtc.getTest().stopNetworkTest()
    }

    override fun stopAudioTest() {
        rtc.getTest().stopAudioTest()
    }

    override fun startAudioTest(mode: Int, audioListener: YxRTC.OnAudioTestListener, startCallback: (status: Int, errorMsg: String?) -> Unit) {
        rtc.getTest().startAudioTest(mode, audioListener, startCallback)
    }

    override fun createVideoCanvas(context: Context): VideoCanvas {
        // Building the canvas is what calls the test object's startVideoTest, so the interface's
        // own startVideoTest never reaches the test object.
        return rtc.getTest().startVideoTest(context)
    }

    override fun startVideoTest() {
        // This is the only call here that goes through getVideo() rather than getTest().
        rtc.getVideo().startPreview()
    }


    override fun release() {

    }
}
