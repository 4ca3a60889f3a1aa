/*
 * Logs the tutoring module in for a host app. A valid cached role answers at once; otherwise the
 * host's HfsDataProvider supplies a token that UserDataSource exchanges for a session. Token and
 * username logins both send user type 3 with AppInfo's device type, and on success release the
 * optional FdClassApi and mark LoginStateUtils before emitting the result data on the main thread.
 * ARouter services and the cache resolve lazily.
 */
package com.allalix.fudao.hfs4p

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.fudao.FdClassApi
import com.allalix.fudao.bussiness.users.LoginStateUtils
import com.allalix.fudao.common.exception.BaseException
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CheckCookie
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.LoginParam
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.globalKodein
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.kodein.di.direct
import org.kodein.di.generic.instance

object FudaoUserApi {
    private val userDataSource: UserDataSource = globalKodein().direct.instance()
    private val userInfoCache by lazy {
        globalKodein().direct.instance<UserInfoCache>()
    }

    private val hfsDataProvider by lazy {
        ARouter.getInstance().navigation(HfsDataProvider::class.java)
    }

    private val fudaoApi by lazy {
        ARouter.getInstance().navigation(FdClassApi::class.java)
    }

    fun checkLoggedIn(): Flowable<Boolean> {
        // A valid cached role skips the network; any other state runs the full token login on
        // every call.
        return if (userInfoCache.isRoleValid()) {
            Flowable.just(true)
        } else {
            login()
        }

    }

    fun login(): Flowable<Boolean> {
        // The token is fetched on the io scheduler, and each emitted token is passed to
        // login(token).
        return hfsDataProvider.getToken().subscribeOn(Schedulers.io()).flatMap {
            login(it)
        }
    }

    fun logout() {
        LoginStateUtils.logout()
    }


    fun login(token: String?): Flowable<Boolean> {
        // Reached through flatMap, this exception arrives at subscribers as an error; called
        // directly, it is thrown to the caller.
        if (token.isNullOrEmpty()) {
            throw BaseException("获取token失败")
        }
        // Username and password stay null because the token alone identifies the user.
        return LoginParam(
                userType = 3,
                username = null,
                password = null,
                hfsToken = token,
                deviceType = globalKodein().direct.instance<AppInfo>().deviceType
        ).let {
            userDataSource.login(it).observeOn(AndroidSchedulers.mainThread()).map { result ->
                if (result.success) {
                    // The classroom service is not in every app: it is null there.
                    fudaoApi?.release()
                    LoginStateUtils.login()
                }
                // Data is emitted whether or not the login succeeded; only the login state update
                // depends on success.
                result.data
            }
        }
    }

    fun login(userName: String, password: String): Flowable<Boolean> {
        // Positional arguments: user type 3, the credentials, and no token.
        return LoginParam(3, userName, password, null, deviceType = globalKodein().direct.instance<AppInfo>().deviceType).let {
            userDataSource.login(it).observeOn(AndroidSchedulers.mainThread()).map { result ->
                if (result.success) {
                    // The classroom service is not in every app: it is null there.
                    fudaoApi?.release()
                    LoginStateUtils.login()
                }
                result.data
            }
        }
    }

    fun checkCookie(): Flowable<HfsResult<CheckCookie>> {
        // Returned without any scheduler, so callers choose their own threads.
        return userDataSource.checkCookie()
    }

    fun cacheUserInfo(rtToken: String, id: String, userName: String) {
        userInfoCache.saveAccountInfo(rtToken, id, userName)
    }
}
