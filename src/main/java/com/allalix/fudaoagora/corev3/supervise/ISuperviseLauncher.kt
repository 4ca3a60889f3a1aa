/*
 * Declares one method that launches a flow for a TimeTableLesson from a given YxBaseActivity.
 */
package com.allalix.fudaoagora.corev3.supervise

import com.allalix.base.YxBaseActivity
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLesson

interface ISuperviseLauncher {

    fun launch(activity: YxBaseActivity, lesson: TimeTableLesson)

}
