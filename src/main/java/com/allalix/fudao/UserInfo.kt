/*
 * Supplies the current user's id, name, avatar, token and online role.
 */
package com.allalix.fudao

import com.allalix.fudao.api.entity.OnlineRole

interface UserInfo {
    fun getUserId(): String
    fun getUserName(): String
    fun getUserAvatar(): String
    fun getUserToken(): String
    fun getOnlineRole(): OnlineRole
}
