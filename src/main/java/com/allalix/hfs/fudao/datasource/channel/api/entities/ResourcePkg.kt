package com.allalix.hfs.fudao.datasource.channel.api.entities

import java.io.Serializable

/**
 * A resource picked for class: its id, where it lies, its title and the page shown ([index]); its [type], and the
 * page and rotation the class keeps of it ([sPkg]), its page count ([total]), and where it came from ([fromType]; 1 is a
 * resource at [resourceUrl]) as the used-courseware report names it.
 */
data class ResourcePkg(
        var id: String = "",
        var url: String = "",
        var title: String = "",
        var index: Int = 0,
        var type: CoursewareType = CoursewareType.PDF,
        var sPkg: Page = Page(),
        var total: Int = 0,
        var fromType: Int = 0,
        var resourceUrl: String? = null
) : Serializable {
    /** The page of the courseware on the board and how far it is turned, and what a knowledge page holds ([extInfo]). */
    data class Page(var index: Int = 0, var rotateDegree: Float = 0f, var extInfo: Any? = null) : Serializable
}
