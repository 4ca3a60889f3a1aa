/*
 * Contract for a view that shows a courseware package and can be dismissed.
 */
package com.allalix.fudaoagora.corev3.fudao.courseware.cwview

import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg

interface CoursewareView {
    fun showCourseware(resourcePkg: ResourcePkg)

    fun dismiss2()
}
