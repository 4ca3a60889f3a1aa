/*
 * Serializable holder of a CoursewareItem list that defaults to empty, never null.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

class CoursewareListData(val coursewares: List<CoursewareItem> = emptyList()) : Serializable
