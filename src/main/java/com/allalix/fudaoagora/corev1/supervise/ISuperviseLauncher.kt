/*
 * Declares one method that receives an activity and a timetable lesson to start supervision.
 */
package com.allalix.fudaoagora.corev1.supervise

import com.allalix.base.YxBaseActivity
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLesson

interface ISuperviseLauncher {
    fun startSupervise(activity: YxBaseActivity, lesson: TimeTableLesson)
}
