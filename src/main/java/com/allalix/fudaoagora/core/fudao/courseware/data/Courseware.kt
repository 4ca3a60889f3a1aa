/*
 * Extends the base courseware contract with access to its drawing helper.
 */
package com.allalix.fudaoagora.core.fudao.courseware.data

import com.allalix.fudaoagora.core.fudao.courseware.utils.CoursewareDrawUtils

/**
 *  课件数据实体
 */
interface Courseware : BaseCourseware {
    fun getDrawUtils(): CoursewareDrawUtils
}
