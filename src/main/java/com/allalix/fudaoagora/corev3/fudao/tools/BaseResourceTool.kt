/*
 * Combines a toolbar tool with CoursewareView, so resource tools can draw local image files and
 * report their current page; showCourseware does nothing unless a subclass overrides it.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import android.app.Activity
import com.allalix.fudaoagora.corev3.fudao.courseware.cwview.CoursewareView
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg

abstract class BaseResourceTool(activity: Activity) : BaseTool(activity), CoursewareView {

    abstract fun drawLocalImage(filePath:String, type: Int = 0)

    override fun showCourseware(pkg: ResourcePkg) {

    }
    abstract fun getCurrentPage(): Int
}
