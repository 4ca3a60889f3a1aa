/*
 * Builds an AttendAlertHelper for the attend activity from its state, teacher, student and
 * start-time views, the room start time, the session id and the course extension info, with a
 * leave action that reaches back through this factory.
 */
package com.allalix.fudaoagora.corev3.attend

import com.aifudaolib.R

internal class AlertHelperFactory(val activity: FudaoAttendActivity) :
        () -> AttendAlertHelper {
    override fun invoke(): AttendAlertHelper {
        // If roomInfo or its startTime is null, the helper gets 0 as the start time.
        return AttendAlertHelper(
                activity,
                activity.findViewById(R.id.stateTv),
                activity.findViewById(R.id.teacherTv),
                activity.findViewById(R.id.studentTv),
                activity.findViewById(R.id.startTimeTv),
                activity.roomInfo?.startTime ?: 0,
                activity.classSession.roomInfo.getSessionIdString(),
                activity.courseExtensionInfo,
                AlertHelperLeaveAction(this)
        )
    }
}
