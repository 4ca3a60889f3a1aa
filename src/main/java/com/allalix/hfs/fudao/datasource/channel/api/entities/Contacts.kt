/*
 * Serializable contact record; Gson fills userInfo from the nested detail_info JSON object.
 */
package com.allalix.hfs.fudao.datasource.channel.api.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Contacts(
        val username: String,
        val face: String,
        @SerializedName("detail_info")
        val userInfo: UserInfo?
) : Serializable {
    /**
     * Uses username whenever userInfo is null (for example, when detail_info is absent) or
     * displayName yields null.
     */
    val realname: String
        get() = userInfo?.displayName ?: username
}
