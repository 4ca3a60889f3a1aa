/*
 * Contract for showing one courseware package's preview and signalling that data has loaded.
 */
package com.allalix.fudaoagora.core.fudao.courseware.cwview

import com.allalix.hfs.fudao.datasource.channel.api.entities.ResourcePkg

interface CoursewareView {
    fun showPreview(resourcePkg: ResourcePkg)

    fun onDataLoaded()
}
