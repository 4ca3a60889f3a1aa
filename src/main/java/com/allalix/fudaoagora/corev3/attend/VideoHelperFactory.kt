/*
 * Builds an AttendVideoHelper for the activity with show and reset callbacks, both reaching the
 * activity through this factory.
 */
package com.allalix.fudaoagora.corev3.attend

internal class VideoHelperFactory(val activity: FudaoAttendActivity) :
        () -> AttendVideoHelper {
    override fun invoke(): AttendVideoHelper {
        return AttendVideoHelper(
        activity,
                VideoHelperShow(this),
                VideoHelperReset(this)
        )
    }
}
