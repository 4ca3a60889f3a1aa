/*
 * Implements DeviceTest by forwarding each test call to the helper that rtc.testHelper() returns,
 * passing arguments, listeners and callbacks through unchanged. The helper is fetched again on
 * every call rather than stored in a field, so each start and stop call acts on whatever
 * testHelper() returns at that moment.
 */
package com.allalix.fudao.devicetest

import android.content.Context
import com.allalix.fudao.rtc.YxRTC
import io.agora.rtc.video.VideoCanvas

class DeviceTestImpl(val rtc: YxRTC) : DeviceTest {
    /**
     * The default enable = false is inherited from the interface, since an override may not
     * restate a default value.
     */
    override fun startNetWorkTest(enable: Boolean, networkListener: YxRTC.OnNetworkTestResultListener) {
        rtc.testHelper().startNetworkTest(enable, networkListener)
    }

    override fun stopNetWorkTest() {
        rtc.testHelper().stopNetworkTest()
    }

    override fun startAudioTest(type: Int, audioListener: YxRTC.OnAudioTestListener, startCallback: (Int, String) -> Unit) {
        rtc.testHelper().startAudioTest(type, audioListener, startCallback)
    }

    override fun stopAudioTest() {
        rtc.testHelper().stopAudioTest()
    }

    override fun createVideoCanvas(context: Context): VideoCanvas {
        return rtc.testHelper().createVideoCanvas(context)
    }

    override fun stopVideoPreview() {
        rtc.testHelper().stopVideoPreview()
    }

    override fun release() {
    }

    override fun setAudioPath(audioPath: String) {
    }
}
