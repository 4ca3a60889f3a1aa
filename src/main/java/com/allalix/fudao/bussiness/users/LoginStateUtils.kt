/*
 * Clears per-user state on logout; login is empty. The module APIs are looked up through ARouter
 * once, when the object is first used. logout then clears the cookies and the crash reporter's
 * user id and sid data, stops the class API, clears the login and account caches, releases
 * resources and clears the user cache.
 */
package com.allalix.fudao.bussiness.users

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.fudao.api.fudao.FdClassApi
import com.allalix.fudao.api.fudao.FudaoApi
import com.allalix.fudao.api.message.MessageApi
import com.allalix.fudao.api.resource.ResourceApi
import com.allalix.hfs.fudao.datasource.channel.cache.UserCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.repositories.AccountDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

object LoginStateUtils {

    /**
     * These fields are nullable, and each call on them uses ?., so a module with no instance found
     * by navigation is skipped during logout.
     */
    private var messageApi: MessageApi? = null
    private var fudaoApi: FudaoApi? = null
    private var resourceApi: ResourceApi? = null
    private var fdClassApi: FdClassApi? = null

    init {
        messageApi = ARouter.getInstance().navigation(MessageApi::class.java)
        fudaoApi = ARouter.getInstance().navigation(FudaoApi::class.java)
        resourceApi = ARouter.getInstance().navigation(ResourceApi::class.java)
        fdClassApi = ARouter.getInstance().navigation(FdClassApi::class.java)
    }

    fun login() {
    }

    fun logout() {
        NetConfig.clearCookies()
        CrashReport.setUserId("")
        // Gets the Context from appKodein because removeUserData needs one.
        CrashReport.removeUserData(appKodein.direct.instance<Context>(), "sid")
        fdClassApi?.stop()
        appKodein.direct.instance<UserInfoCache>().clearLoginState()
        appKodein.direct.instance<AccountDataSource>().clearAll()
        resourceApi?.release()
        appKodein.direct.instance<UserCache>().clearCache()
    }
}
