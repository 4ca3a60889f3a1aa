/*
 * Declares user checks for login, permission by username and status by role id. Each is a Flowable
 * of a Boolean HfsResult, plus a call for the user's short info.
 */
package com.allalix.hfs.fudao.datasource.repositories.toolre

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.UserEasyInfo
import io.reactivex.Flowable

interface UserDataSource {
    fun checkUserLogin(): Flowable<HfsResult<Boolean>>
    fun checkUserPermission(username: String): Flowable<HfsResult<Boolean>>
    fun checkUserStatus(roleId: String): Flowable<HfsResult<Boolean>>
    fun getUserEasyInfo(): Flowable<HfsResult<UserEasyInfo>>
}
