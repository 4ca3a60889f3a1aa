/*
 * Base for tools that display courseware: it adds local-image drawing and a page count to the
 * toolbar contract, and ignores preview by default.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.app.Activity
import com.allalix.fudaoagora.core.fudao.courseware.cwview.CoursewareView
import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg

abstract class BaseResourceTool(activity: Activity) : BaseTool(activity), CoursewareView {

    abstract fun drawLocalImage(path: String, index: Int = 0)
    override fun showPreview(pkg: ResourcePkg) {}
    abstract fun getPageCount2(): Int
}
