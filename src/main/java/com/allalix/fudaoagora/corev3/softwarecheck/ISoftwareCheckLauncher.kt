/*
 * Declares a single entry point that opens a software-check lesson from a given activity.
 */
package com.allalix.fudaoagora.corev3.softwarecheck

import com.allalix.base.YxBaseActivity
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckTimeTableLesson

interface ISoftwareCheckLauncher {
    fun launch(lesson: SoftwareCheckTimeTableLesson, activity: YxBaseActivity)
}
