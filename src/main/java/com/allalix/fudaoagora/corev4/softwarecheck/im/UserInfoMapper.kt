/*
 * Wraps toUserInfo as a singleton RxJava Function, so it can be passed straight to map, as
 * getUserInfo does.
 */
package com.allalix.fudaoagora.corev4.softwarecheck.im

import com.allalix.fudao.im.data.UserInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.IMStudentSimpleInfo
import io.reactivex.functions.Function

object UserInfoMapper : Function<IMStudentSimpleInfo, UserInfo> {
    override fun apply(it: IMStudentSimpleInfo): UserInfo {
        return it.toUserInfo()
    }

}
