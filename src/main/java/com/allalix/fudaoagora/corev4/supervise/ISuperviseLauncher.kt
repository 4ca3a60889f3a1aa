/*
 * Declares a single entry point that starts supervision for a timetable lesson from an activity.
 */
package com.allalix.fudaoagora.corev4.supervise

import com.allalix.base.YxBaseActivity
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLesson

interface ISuperviseLauncher {
    fun startSupervise(activity: YxBaseActivity, classInfo: TimeTableLesson)
}
