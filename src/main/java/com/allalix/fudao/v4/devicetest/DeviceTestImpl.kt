package com.allalix.fudao.v4.devicetest

import android.content.Context
import com.allalix.fudao.v4.rtc.YxRTC
import io.agora.rtc.video.VideoCanvas

/**
 * Forwards each call to rtc.deviceTester(), looked up again on every call instead of held in a
 * field.
 */
class DeviceTestImpl(val rtc: YxRTC) : DeviceTest {
    override fun playAudio(audioPath: String) {

    }

    /**
     * The default force = false is inherited from DeviceTest, since an override cannot declare its
     * own default.
     */
    override fun startNetWorkTest(force: Boolean, networkListener: YxRTC.OnNetworkTestResultListener) {
        rtc.deviceTester().startNetworkTest(force, networkListener)
    }

    override fun stopNetworkTest() {
        rtc.deviceTester().stopNetworkTest()
    }

    override fun stopAudioTest() {
        rtc.deviceTester().stopAudioTest()
    }

    override fun startAudioTest(mode: Int, audioListener: YxRTC.OnAudioTestListener, startCallback: (status: Int, errorMsg: String?) -> Unit) {
        rtc.deviceTester().startAudioTest(mode, audioListener, startCallback)
    }

    override fun createVideoCanvas(context: Context): VideoCanvas {
        return rtc.deviceTester().createVideoCanvas(context)
    }

    override fun startVideoTest() {
        rtc.deviceTester().startVideoTest()
    }


    override fun release() {

    }
}
