/*
 * Returns the videoTv button to its off state by setting its label back to the open-video text and
 * clearing its selected flag.
 */
package com.allalix.fudaoagora.corev3.attend

import android.widget.TextView

import com.aifudaolib.R

internal class VideoHelperReset(private val factory: VideoHelperFactory) : () -> Unit {
    override fun invoke() {
        factory.activity.findViewById<TextView>(R.id.videoTv).run {
            text = "开启视频"
        }
        factory.activity.findViewById<TextView>(R.id.videoTv).isSelected = false
    }
}
