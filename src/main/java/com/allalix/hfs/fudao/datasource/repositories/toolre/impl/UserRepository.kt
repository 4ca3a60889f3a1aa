/*
 * Handles session setup and teardown for the tool user against UserService, with side effects on
 * cookies, CrashReport user data and UserInfoCache. Both login paths chain two calls. First they
 * obtain an app session and set its id as the session cookie. Then they fetch user info and save
 * the session, the user and the supplied code or wxId to the cache. A failed session call ends in
 * a false result without making the second request. checkUserLogin deletes the server sessions,
 * and only when that succeeds does it clear cookies, the crash-report identity and the cached
 * login state.
 */
package com.allalix.hfs.fudao.datasource.repositories.toolre.impl

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.channel.toolapi.UserService
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.UserEasyInfo
import com.allalix.hfs.fudao.datasource.repositories.toolre.UserDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class UserRepository(
        private val userService: UserService = kodeinConfig.direct.instance(),
        private val userInfoCache: UserInfoCache = kodeinConfig.direct.instance()
) : UserDataSource {
    override    fun getUserEasyInfo(): Flowable<HfsResult<UserEasyInfo>> {
        return userService.getUserInfo()
    }

    override fun checkUserPermission(code: String): Flowable<HfsResult<Boolean>> {
        return userService.getAppSession(code)
                .flatMap {
                    if (it.success) {
                        // 365 * 24 * 60 * 60L is 31,536,000, the number of seconds in 365 days;
                        // the L suffix makes the product a Long.
                        NetConfig.setSessionCookie(it.data!!.id, 365 * 24 * 60 * 60L)
                        // The cookie is set before getUserInfo is issued, so that request is made
                        // after the session change.
                        userService.getUserInfo().map { u ->
                            if (u.success) {
                                userInfoCache.saveToolSession(it.data!!, u.data!!, code)
                                // The caller receives the user-info call's code and msg.
                                HfsResult(u.code, u.msg, true)
                            } else {
                                HfsResult(u.code, u.msg, true)
                            }
                        }
                    } else {
                        // The session call's code and msg are returned with false, and no
                        // user-info request is made.
                        Flowable.just(HfsResult(it.code, it.msg, false))
                    }
                }
    }

    override fun checkUserStatus(wxId: String): Flowable<HfsResult<Boolean>> {
        return userService.getTestUserAppSession(wxId).flatMap {
            if (it.success) {
                NetConfig.setSessionCookie(it.data!!.id, 365 * 24 * 60 * 60L)
                userService.getUserInfo().map { u ->
                    if (u.success) {
                        userInfoCache.saveToolSession(it.data!!, u.data!!, wxId)
                        // Only this path tags crash reports, setting the session id as the user id
                        // and as "sid" user data, with the Context taken from kodeinConfig.
                        CrashReport.setUserId(it.data!!.id)
                        val context: Context = kodeinConfig.direct.instance()
                        CrashReport.putUserData(context, "sid", it.data!!.id)
                        HfsResult(u.code, u.msg, true)
                    } else {
                        HfsResult(u.code, u.msg, true)
                    }
                }
            } else {
                Flowable.just(HfsResult(it.code, it.msg, false))
            }
        }
    }

    override fun checkUserLogin() : Flowable<HfsResult<Boolean>> {
        return userService.deleteSessions()
                .flatMap {
                    if (it.success) {
                        // Local cleanup runs only after the server confirms the deletion; on
                        // failure, cookies, crash-report identity and cached state are left as
                        // they were.
                        NetConfig.clearCookies()
                        CrashReport.setUserId("")
                        val context: Context = kodeinConfig.direct.instance()
                        CrashReport.removeUserData(context, "sid")
                        userInfoCache.clearLoginState()
                        Flowable.just(HfsResult(it.code, it.msg, true))
                    } else {
                        Flowable.just(HfsResult(it.code, it.msg, false))
                    }
                }

    }
}
