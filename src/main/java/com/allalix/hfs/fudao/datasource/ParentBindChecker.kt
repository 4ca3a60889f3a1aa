/*
 * Shows a short toast with the hint and returns false when a logged-in user with a valid role has
 * an empty cached nickname or refresh token. It returns true in every other case, including when
 * nobody is logged in.
 */
package com.allalix.hfs.fudao.datasource

import android.content.Context
import android.widget.Toast
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodein
import org.kodein.di.direct
import org.kodein.di.generic.instance

object ParentBindChecker {
    /**
     * Resolved from the DI container on first use, so that container must be ready before the
     * first check.
     */
    private val userInfoCache: UserInfoCache by lazy {
        kodein.direct.instance<UserInfoCache>()
    }

    fun ensureBoundOrHint(context: Context, hint: String = "还未绑定孩子，无法连线上课"): Boolean {
        if (userInfoCache.isLogin()
                && userInfoCache.isRoleValid()) {
            if (userInfoCache.getNickname().isEmpty() || userInfoCache.getRefreshToken().isEmpty()) {
                Toast.makeText(context, hint, Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }
}
