/*
 * Abstract toolbar tool that also acts as a CoursewareView; showPreview is left empty, while
 * drawing a local image and counting resources fall to subclasses.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.app.Activity
import com.allalix.fudaoagora.corev4.fudao.courseware.cwview.CoursewareView
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg

abstract class BaseResourceTool(activity: Activity)
    : BaseTool(activity), CoursewareView {
    override fun showPreview(pkg: ResourcePkg) {
    }

    abstract fun drawLocalImage(localPath: String, offsetHeight: Int = 0)
    abstract fun getResourceCount(): Int
}
