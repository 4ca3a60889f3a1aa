/*
 * Single entry point for starting a software check on a lesson from a given activity.
 */
package com.allalix.fudaoagora.core.softwarecheck

import com.allalix.base.YxBaseActivity
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckTimeTableLesson

interface ISoftwareCheckLauncher {
    fun launch(lesson: SoftwareCheckTimeTableLesson, activity: YxBaseActivity)
}
