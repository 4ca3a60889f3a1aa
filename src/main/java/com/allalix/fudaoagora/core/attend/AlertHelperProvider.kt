/*
 * Builds an AttendAlertHelper for the attend screen from the status, coach, student and start-time
 * text views, the room's start time and name, course extension info and a leave callback.
 */
package com.allalix.fudaoagora.core.attend

import android.widget.TextView
import com.aifudaolib.R

internal class AlertHelperProvider(private val activity: FudaoAttendActivity) : () -> AttendAlertHelper {
    /**
     * Looks views up on every call, so it must run after the activity's layout is set.
     */
    override fun invoke(): AttendAlertHelper {
        val statusTv = activity.findViewById<TextView>(R.id.stateTv)
        val coachNameTv = activity.findViewById<TextView>(R.id.teacherTv)
        val studentNameTv = activity.findViewById<TextView>(R.id.studentTv)
        val classTime = activity.findViewById<TextView>(R.id.startTimeTv)
        // Start time falls back to 0L when no room start time exists; the trailing lambda exits
        // the class.
        return AttendAlertHelper(
            activity, statusTv, coachNameTv, studentNameTv,
            classTime, activity.roomInfo?.startTime ?: 0L,
            activity.getClassSession().getRoomInfo().getName(),
            activity.courseExtensionInfo
        ) {
            activity.leaveFudao()
        }
    }
}
