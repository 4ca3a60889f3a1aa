/*
 * The check calls proceed() only when the cached user info reports a valid role. Otherwise it
 * shows a short toast through the Context bound in Kodein and never calls proceed, so the checked
 * action stops there.
 */
package com.allalix.fudao.hfs4p

import android.content.Context
import android.widget.Toast
import com.allalix.fudao.common.check.CheckReply
import com.allalix.fudao.common.check.LoginState
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.kodein.di.direct
import org.kodein.di.generic.instance

object LoginStateImpl : LoginState {
    private val userInfoCache by lazy {
        kodeinConfig().direct.instance<UserInfoCache>()
    }

    override fun check(checkReply: CheckReply) {
        if (userInfoCache.isRoleValid()) {
            checkReply.proceed()
        } else {
            Toast.makeText(kodeinConfig().direct.instance<Context>(), "未登录", Toast.LENGTH_SHORT).show()
        }
    }
}
