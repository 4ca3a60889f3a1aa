/*
 * Builds an AttendVideoHelper with two callbacks bound to the attend activity: the first reveals
 * the video tip image, and the second resets the video button to its off state.
 */
package com.allalix.fudaoagora.corev1.attend

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.aifudaolib.R

internal class AttendVideoHelperProvider(private val activity: FudaoAttendActivity) : () -> AttendVideoHelper {
    override fun invoke(): AttendVideoHelper {
        return AttendVideoHelper(activity, {
            // The video tip is only shown the first time
            if (!activity.videoTipTriggered) {
                // Setting the flag before showing the image stops later calls from showing it
                // again.
                activity.videoTipTriggered = true
                activity.findViewById<ImageView>(R.id.videoTipIv).visibility = View.VISIBLE
                activity.videoTipShown = true
            }
        }, {
            activity.findViewById<TextView>(R.id.videoTv).text = "开启视频"
            activity.findViewById<TextView>(R.id.videoTv).isSelected = false
        })
    }
}
