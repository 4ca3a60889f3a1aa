/*
 * Defines one operation that launches supervision for a timetable lesson from a host activity.
 */
package com.allalix.fudaoagora.core.supervise

import com.allalix.base.YxBaseActivity
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLesson

interface ISuperviseLauncher {
    fun launch(activity: YxBaseActivity, lesson: TimeTableLesson)
}
