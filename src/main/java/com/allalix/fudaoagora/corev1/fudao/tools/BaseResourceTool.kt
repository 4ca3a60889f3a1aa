/*
 * Base for courseware resource tools, combining the tool contract with CoursewareView; subclasses
 * draw local images and report a resource count.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.app.Activity
import com.allalix.fudaoagora.corev1.fudao.courseware.cwview.CoursewareView
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg

abstract class BaseResourceTool(activity: Activity) : BaseTool(activity), CoursewareView {

    abstract fun drawLocalImage(path: String, position: Int = 0)

    abstract fun getResourceCount(): Int

    /**
     * Does nothing, so subclasses need not handle previews.
     */
    override fun showPreview(pkg: ResourcePkg) {
    }
}
