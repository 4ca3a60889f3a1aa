/*
 * Builds an AttendAlertHelper from the activity's state, teacher, student and start-time
 * TextViews, the room start time, the session id and course extension info, plus a callback that
 * leaves the class.
 */
package com.allalix.fudaoagora.corev4.attend

import android.widget.TextView
import com.aifudaolib.R

class AlertHelperFactory(private val activity: FudaoAttendActivity) : () -> AttendAlertHelper {
    override fun invoke(): AttendAlertHelper {
        // Views are looked up on each invoke, so call it only after the activity's layout is set.
        return AttendAlertHelper(activity, activity.findViewById<TextView>(R.id.stateTv), activity.findViewById<TextView>(R.id.teacherTv), activity.findViewById<TextView>(R.id.studentTv),
                activity.findViewById<TextView>(R.id.startTimeTv), activity.roomInfo?.startTime
                ?: 0L,
                activity.classSession.roomInfo.sessionIdString,
                activity.courseExtensionInfo) {
            activity.leaveFudao()
        }
    }
}
