/*
 * Lets a caller show a resource package's preview and hide it again.
 */
package com.allalix.fudaoagora.corev4.fudao.courseware.cwview

import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg

interface CoursewareView {
    fun showPreview(resourcePkg: ResourcePkg)
    fun hidePreview()
}
