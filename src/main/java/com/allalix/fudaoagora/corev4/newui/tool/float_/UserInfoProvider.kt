/*
 * Looks up the UserInfoCache from the Kodein container on each call, with no tag, and returns it
 * for anyone who needs user details.
 */
package com.allalix.fudaoagora.corev4.newui.tool.float_

import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.direct

internal object UserInfoProvider : () -> UserInfoCache {
    override fun invoke(): UserInfoCache {
        return kodeinConfig().direct.dkodein.Instance(TT(object : TypeReference<UserInfoCache>() {}), null)
    }
}
