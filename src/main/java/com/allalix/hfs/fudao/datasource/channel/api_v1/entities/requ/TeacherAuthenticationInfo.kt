/*
 * Holds three picture fields for teacher authentication; each has a default, so it can be built
 * without arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class TeacherAuthenticationInfo(
    val IDCardPic: String = "",
    val certificatePic: String = "",
    val degreeCardPic: String = ""
) : Serializable
