/*
 * Serializable user record; displayName falls back to realname, then userName, whenever no display
 * name is set.
 */
package com.allalix.fudao.im.data

import java.io.Serializable

data class UserInfo(val id: String,val avatar: String,val realname:String = "") : Serializable {
    var userName: String = ""
    var displayName: String = ""
        get() {
            return if (field.isEmpty()) if (realname.isEmpty()) userName else realname else field
        }
}
