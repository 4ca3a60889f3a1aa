/*
 * Builds an AttendVideoHelper with two callbacks that change the activity. The first shows the
 * video tip icon and marks it visible. The second puts the video button back to its off state.
 */
package com.allalix.fudaoagora.corev4.attend

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aifudaolib.R

class AttendVideoHelperFactory(private val activity: FudaoAttendActivity) : () -> AttendVideoHelper {
    override fun invoke(): AttendVideoHelper {
        return AttendVideoHelper(
                activity,
                {
                    // enabledFlag is set on the first run, so later calls leave the tip alone.
                    if (!activity.enabledFlag) {
                        activity.enabledFlag = true
                        activity.findViewById<ImageView>(R.id.videoTipIv).visibility = View.VISIBLE
                        activity.videoTipVisible = true
                    }
                },
                {
                    // Sets the label back to "turn on video" and deselects the button.
                    activity.findViewById<TextView>(R.id.videoTv).text = "开启视频"
                    activity.findViewById<TextView>(R.id.videoTv).isSelected = false
                }
        )
    }
}
