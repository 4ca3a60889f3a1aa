/*
 * Builds an AttendAlertHelper from the attend activity's four text views, room start time, course
 * name and extension info, with a trailing callback that leaves the class.
 */
package com.allalix.fudaoagora.corev1.attend

import com.aifudaolib.R

internal class AlertHelperProvider(private val activity: FudaoAttendActivity) : () -> AttendAlertHelper {
    override fun invoke(): AttendAlertHelper {
        return AttendAlertHelper(activity,
            activity.findViewById(R.id.stateTv),
            activity.findViewById(R.id.teacherTv),
            activity.findViewById(R.id.studentTv),
            activity.findViewById(R.id.startTimeTv),
            activity.roomInfo?.startTime ?: 0L,
            activity.classSession.roomInfo.courseName,
            activity.courseExtensionInfo
        ) { activity.leaveFudao() }
    }
}
