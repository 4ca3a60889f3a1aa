/*
 * Holds the plan container process-wide so the list fragment can read it and later clear it.
 */
package com.allalix.fudao.lessonplan.planlist

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanLoadMoreContainer

object LessonPlanListDataHelper {
    var container:PackagePlanLoadMoreContainer? = null
}
