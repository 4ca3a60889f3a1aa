/*
 * Contract for starting a software check for a timetable lesson from a given activity.
 */
package com.allalix.fudaoagora.corev1.softwarecheck

import com.allalix.base.YxBaseActivity
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckTimeTableLesson

interface ISoftwareCheckLauncher {
    fun launch(lessonId: SoftwareCheckTimeTableLesson,activity: YxBaseActivity)
}
