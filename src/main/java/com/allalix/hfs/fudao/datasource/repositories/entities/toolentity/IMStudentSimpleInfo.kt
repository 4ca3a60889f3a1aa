/*
 * Carries an IM student's id, avatar and a name that Gson reads from the JSON field "name".
 */
package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class IMStudentSimpleInfo(
        val id: String = "",
        val avatar: String = "",
        @SerializedName("name") val realName: String = ""
) : Serializable {
    var userName: String = ""

    var displayName: String = ""
        get() = if (field.isEmpty()) {
            if (realName.isEmpty()) userName else realName
        } else {
            field
        }
}
