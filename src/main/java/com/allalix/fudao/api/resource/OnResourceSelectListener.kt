package com.allalix.fudao.api.resource

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassCoursewareInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceBean

/**
 * What the resource picker and its crop and courseware views report. A picked picture, cached page
 * or package is always reported; the other picks are reported only to listeners that want them.
 */
interface OnResourceSelectListener {
    fun onImageSelected(imagePath: String)

    fun onCachedSelected(resourceBean: ResourceBean, cachePath: String, index: Int)

    fun onPkgSelected(resourceBean: ResourceBean, index: Int, index1: Int)

    fun onResourceSelected(resourceBean: ResourceBean, index: Int) {}

    fun onResourcePageSelected(resourceBean: ResourceBean, index: Int, rotation: Int) {}

    fun onResourceImageSelected(resourceBean: ResourceBean, imagePath: String, rotation: Int) {}

    fun onLocalFileSelected(filePath: String) {}

    fun onCoursewareSelected(coursewareInfo: ClassCoursewareInfo) {}
}
