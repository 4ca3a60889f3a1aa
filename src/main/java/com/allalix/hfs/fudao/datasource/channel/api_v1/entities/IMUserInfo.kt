package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class IMUserInfo(
        val id: String = "",
        val avatar: String = "",
        val realname: String = ""
) : Serializable {
    /**
     * Declared in the body, so equals, hashCode and copy ignore userName and displayName.
     */
    var userName = ""
    // Falls back to the real name, then the user name, when no display name is set
    var displayName = ""
        get() = if (field.isEmpty()) (if (realname.isEmpty()) userName else realname) else field
}
