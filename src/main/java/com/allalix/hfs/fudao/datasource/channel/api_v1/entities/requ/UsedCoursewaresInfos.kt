package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * The coursewares a class used, reported as one list.
 */
class UsedCoursewaresInfos(val coursewares: List<UsedCoursewaresInfo> = listOf()) : Serializable
