/*
 * Declares device checks for network, audio and video, mostly as paired start and stop calls, plus
 * audio file playback and release.
 */
package com.allalix.fudao.v3.devicetest

import android.content.Context
import com.allalix.fudao.v3.rtc.YxRTC
import io.agora.rtc.video.VideoCanvas

interface DeviceTest {
    /**
     * Callers may omit enable, which then defaults to false.
     */
    fun startNetWorkTest(enable: Boolean = false, networkListener: YxRTC.OnNetworkTestResultListener)
    fun stopNetWorkTest()
    fun startAudioTest(type: Int, audioListener: YxRTC.OnAudioTestListener, startCallback: ((Int, String) -> Unit))
    fun stopAudioTest()
    fun createVideoCanvas(context: Context): VideoCanvas
    fun startVideoPreview()
    fun playAudioFile(audioPath: String)
    fun release()
}
