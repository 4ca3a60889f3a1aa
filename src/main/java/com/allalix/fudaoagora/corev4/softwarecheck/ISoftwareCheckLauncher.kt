/*
 * Declares one entry point for launching a software check for a lesson from an activity.
 */
package com.allalix.fudaoagora.corev4.softwarecheck

import com.allalix.base.YxBaseActivity
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckTimeTableLesson

interface ISoftwareCheckLauncher {

    fun launch(lesson: SoftwareCheckTimeTableLesson, activity: YxBaseActivity)

}
