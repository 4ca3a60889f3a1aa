/*
 * Serializable student record holding an id and a name, both defaulting to empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class LessonStudentInfo(
        val infoId: String = "",
        val name: String = ""
) : Serializable
