/*
 * Lets a caller redraw the courseware view or preview one package.
 */
package com.allalix.fudaoagora.corev1.fudao.courseware.cwview

import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg

interface CoursewareView {
    fun refresh()
    fun showPreview(res: ResourcePkg)
}
