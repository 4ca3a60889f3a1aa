/*
 * Converts a student info entity into the IM UserInfo model: id, avatar and real name go to the
 * constructor, and user name and display name are set afterwards.
 */
package com.allalix.fudaoagora.corev4.softwarecheck.im

import com.allalix.fudao.im.data.UserInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.IMStudentSimpleInfo

fun IMStudentSimpleInfo.toUserInfo(): UserInfo {
    return userName.ifEmpty { "" }.let { name ->
        displayName.ifEmpty { "" }.let { displayName ->
            UserInfo(
                    id,
                    avatar,
                    realName
            ).apply {
                this.userName = name
                this.displayName = displayName
            }
        }
    }

}
