/*
 * Converts an IMStudentSimpleInfo into the IM UserInfo, passing id, avatar and real name to the
 * constructor and then setting userName and displayName as properties.
 */
package com.allalix.fudaoagora.corev3.softwarecheck.im

import com.allalix.fudao.im.data.UserInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.IMStudentSimpleInfo

fun IMStudentSimpleInfo.toUserInfo(): UserInfo {
    return buildUserInfo(this)

}

private fun buildUserInfo(it: IMStudentSimpleInfo) = it.run {
    UserInfo(id, avatar, realName).also {
        it.userName = if (userName.isEmpty()) {
            ""
        } else {
            userName
        }
        it.displayName = if (displayName.isEmpty()) {
            ""
        } else {
            displayName
        }
    }
}
