/*
 * Extends the base courseware contract with one accessor that returns the drawing helper used to
 * render this courseware.
 */
package com.allalix.fudaoagora.core.softwarecheck.courseware.data

import com.allalix.fudaoagora.core.fudao.courseware.data.BaseCourseware
import com.allalix.fudaoagora.core.softwarecheck.courseware.utils.SoftwareCheckCoursewareDrawUtils

interface SoftwareCheckCourseware:BaseCourseware{
    fun getDrawUtils(): SoftwareCheckCoursewareDrawUtils
}
