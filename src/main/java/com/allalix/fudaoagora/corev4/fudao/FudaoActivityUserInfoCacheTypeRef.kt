package com.allalix.fudaoagora.corev4.fudao

import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import org.kodein.di.TypeReference

/**
 * Kodein type token for [UserInfoCache].
 */
class FudaoActivityUserInfoCacheTypeRef : TypeReference<UserInfoCache>() {
}
