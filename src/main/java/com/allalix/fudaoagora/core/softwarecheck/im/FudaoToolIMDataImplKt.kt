/*
 * Maps a student's simple info record into the IM UserInfo model. It passes id, avatar and real
 * name to the constructor and then sets userName and displayName.
 */
package com.allalix.fudaoagora.core.softwarecheck.im

import com.allalix.fudao.im.data.UserInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.IMStudentSimpleInfo

fun toUserInfo(imStudentSimpleInfo: IMStudentSimpleInfo): UserInfo {

    return buildUserInfo(imStudentSimpleInfo)
}

private fun buildUserInfo(imStudentSimpleInfo: IMStudentSimpleInfo): UserInfo {
    val userName =
        imStudentSimpleInfo.userName.let { if (it.isEmpty()) "" else it }

    val displayName =
        imStudentSimpleInfo.displayName.let { if (it.isEmpty()) "" else it }

    // The constructor takes only three fields, so the names are assigned afterwards on the new
    // object.
    return UserInfo(
        imStudentSimpleInfo.id,
        imStudentSimpleInfo.avatar,
        imStudentSimpleInfo.realName
    ).also {
        it.userName = userName
        it.displayName = displayName
    }

}
