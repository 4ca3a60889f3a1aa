/*
 * Serializable teacher profile with a derived name for display.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * @param id 讲师用户id
 */    
data class HfsTeacher(
    val id: String = "",
    val avatar: String = "",
    val realName: String = "",
    val familyName: String = "",
    val username: String = "",
    val onlineStatus: Int = 0
): Serializable {
    /**
     * A blank familyName (e.g. "  ") falls back to realName; otherwise familyName "Li" gives
     * "Li老师".
     */
    val displayName get() = if (familyName.isNotBlank()) { "${familyName}老师" } else { realName  }
}
