package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * One courseware a class used: its id, where it came from, its title and, for a resource (type 1), its address.
 */
data class UsedCoursewaresInfo(
        val origCoursewareId: String = "",
        val coursewareType: Int = 0,
        val pkg: String = "",
        val resourceUrl: String = ""
) : Serializable
