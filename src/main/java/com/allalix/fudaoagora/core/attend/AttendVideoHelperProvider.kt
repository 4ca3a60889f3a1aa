/*
 * Builds an AttendVideoHelper with two UI callbacks: one reacting to audio connecting, the other
 * resetting the video toggle.
 */
package com.allalix.fudaoagora.core.attend

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aifudaolib.R

internal class AttendVideoHelperProvider(private val activity: FudaoAttendActivity) : () -> AttendVideoHelper {
    override fun invoke(): AttendVideoHelper {
        return AttendVideoHelper(activity, {
            // The guard makes repeat calls no-ops, so the tip is shown and flagged only once.
            if (activity.audioConnected.not()) {
                activity.audioConnected = true
                activity.findViewById<ImageView>(R.id.videoTipIv).visibility = View.VISIBLE
                activity.videoTipShown = true
            }
        },
            {
                // Label text and selected state are reset together.
                activity.findViewById<TextView>(R.id.videoTv).text = "开启视频"
                activity.findViewById<TextView>(R.id.videoTv).isSelected = false
            })
    }
}
