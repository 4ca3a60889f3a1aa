/*
 * Reports user activity to the server when the app comes to the foreground. It sends a sayHi
 * request only while the cached role is valid, and at most once per 150000 ms of elapsed realtime.
 */
package com.allalix.fudao.bussiness.users

import android.os.SystemClock
import com.allalix.base.simpleSubscribe
import com.allalix.fudao.common.lifecycle.AppLifecycleCallback
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.HiParam
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.UserDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ActLifecycleCallbackForActive : AppLifecycleCallback {

    private val usersService: UserDataSource by lazy { appKodein.direct.instance<UserDataSource>() }
    private val userInfoCache: UserInfoCache by lazy { appKodein.direct.instance<UserInfoCache>() }
    /**
     * The value -1 lets the first foreground pass the interval check once elapsedRealtime has run
     * past 150000 ms.
     */
    private var lastActiveTime = -1L

    override fun onForeground() {
        super.onBackground()
        if (!userInfoCache.isRoleValid()) return
        // For example, a last send at 100000 and a current time of 200000 give a gap of 100000, so
        // nothing is sent. At 260000 the gap is 160000 and the request goes out.
        if (SystemClock.elapsedRealtime() - lastActiveTime > 150000) {
            usersService.sayHi(HiParam("5.4.1")).simpleSubscribe()
            // The time is stored right after sayHi is called, not when it responds, so the
            // interval restarts whatever the result.
            lastActiveTime = SystemClock.elapsedRealtime()
        }
    }

    override fun onBackground() {
        super.onForeground()
    }
}
